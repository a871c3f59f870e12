/*
 * Drives the store list fragment and its newer variant inside a bare host activity under
 * Robolectric. show() puts two groups into the fragment's private list through reflection, one
 * bought directly and one not, then attaches the fragment and lays out both rows. Each test then
 * taps rows and buttons and checks purchase state, the coin wallet, toasts and the events the host
 * records. The shared field host is set by show(), so show() must run before any other helper is
 * used.
 */
package com.brinedor.paycommon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brinedor.paymodel.AppPayGroup;
import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CoinManager;
import unnamed.PayGroupCallback;
import unnamed.PriceFormatter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store lists (no host in the app): direct buy, coin exchange, restore. */
@RunWith(RobolectricTestRunner.class)
public class AppPayMainFragmentTest {
    /**
     * Null until show() runs; each show() call replaces it with a freshly built host.
     */
    private FragmentActivity host;

    /** Fills the fragment's groups as a host would, then shows it. */
    @SuppressWarnings("unchecked")
    private ListView show(Fragment fragment) throws Exception {
        // Reflection needs the field to exist and to already hold an ArrayList when the fragment
        // is constructed; if the field is missing, NoSuchFieldException fails the test before
        // anything is shown.
        Field f = fragment.getClass().getDeclaredField("groups");
        f.setAccessible(true);
        ArrayList<AppPayGroup> groups = (ArrayList<AppPayGroup>) f.get(fragment);
        // Row 0 is the direct-buy group and row 1 is not; the tests address rows by these
        // positions, and the count check below expects exactly these two.
        groups.add(group("filters", true));
        groups.add(group("create_ablums", false));
        // setup() takes the host through create, start and resume, and commitNow attaches the
        // fragment synchronously, so its views can be found on the next line.
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lst_filter);
        // Without a layout pass the ListView has no child views, so this is what makes
        // getChildAt(0) and getChildAt(1) return real rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        return list;
    }

    /** A store screen's activity, told of the list's events. */
    public static class Host extends FragmentActivity implements PayGroupCallback {
        final List<String> events = new ArrayList<>();
        public void onFinished() { events.add("finished"); }
        public void onGroupLoaded(AppPayGroup group) { events.add("loaded " + group.skuId); }
        public void onGroupChanged(AppPayGroup group) { events.add("changed " + group.skuId); }
        public void onPayError(String code) { events.add("error " + code); }
    }

    /** Taps on a group that is not bought directly and on the back area reach the activity. */
    private void assertHostHearsTaps(ListView list) {
        // Row 1 is the group that is not bought directly, so the expected events are a load of
        // create_ablums and then finished from the back area; any earlier callback in the same
        // test, such as an error, would break this exact list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.findViewById(R.id.layout_pre).performClick();
        assertEquals(Arrays.asList("loaded create_ablums", "finished"), ((Host) host).events);
    }

    private static AppPayGroup group(String sku, boolean directBuy) {
        AppPayGroup g = new AppPayGroup();
        g.skuId = sku;
        g.directBuy = directBuy;
        return g;
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given text, or null
     * when none matches; a caller that clicks the result fails with NullPointerException if the
     * label is absent.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null)
                    return b;
            }
        return null;
    }

    @Test
    public void directBuyStaysUnpaidAndCoinsUnlockAGroup() throws Exception {
        ListView list = show(new AppPayMainFragment());
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        assertFalse(PriceFormatter.isPurchased(host, "filters"));

        // Seeds the wallet with the exchange cost plus 30, so one exchange leaves 30, which is the
        // number the balance and toast checks expect; commit() writes synchronously, before the
        // coins button reads it.
        host.getSharedPreferences("coin_wallet", 0).edit().putInt("coins", CoinManager.exchangeCoins + 30).commit();
        list.getChildAt(0).findViewById(R.id.btn_coins).performClick();
        ViewGroup main = (ViewGroup) host.findViewById(R.id.maincontainer);
        // The coin confirmation is expected to be the last child added to the main container.
        View tip = main.getChildAt(main.getChildCount() - 1);
        button(tip, "Unlock").performClick();

        // The unlock removes the tip from its parent and marks only the tapped group as bought.
        assertNull(tip.getParent());
        assertTrue(PriceFormatter.isPurchased(host, "filters"));
        assertFalse(PriceFormatter.isPurchased(host, "create_ablums"));
        assertEquals(30, CoinManager.getInstance().getCoins(host));
        assertEquals("Unlocked for " + CoinManager.exchangeCoins + " coins. You have 30 coins left.",
                ShadowToast.getTextOfLatestToast());
        // The rows are rebuilt after the unlock so the buy button shows the new bought state.
        shadowOf(list).populateItems();
        assertFalse(list.getChildAt(0).findViewById(R.id.btn_buy).isEnabled());
        assertHostHearsTaps(list);
    }

    @Test
    public void newStoreRestoresAndBuysNothing() throws Exception {
        // The newer fragment uses the same layout ids, but here restore and a row tap leave
        // nothing purchased.
        ListView list = show(new AppPayMainFragmentNew());
        host.findViewById(R.id.restorebutton).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(PriceFormatter.isPurchased(host, "filters"));
        assertHostHearsTaps(list);
    }
}
