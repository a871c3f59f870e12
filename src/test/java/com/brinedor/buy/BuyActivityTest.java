/*
 * Opens BuyActivity for each BuyType and UpgradeActivity under Robolectric and checks the icon,
 * text and buttons each shows. No purchase completes in these tests, so after every buy click
 * assertUnpaid expects the AppConfig checks to still report an unpaid user. Only the close or up
 * button finishes a page.
 */
package com.brinedor.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.Navigation.UpgradeActivity;
import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.PrefsUtil;

/** The buy page for each buy type and the upgrade page, with the billing stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    /**
     * The BuyType travels under AppConfig.buyTypeKey, the extra the offers checked below depend
     * on.
     */
    private static BuyActivity open(BuyType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class);
        intent.putExtra(AppConfig.buyTypeKey, type);
        // recreated, as when the phone turns: one page, still for its type
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().recreate().get();
        assertEquals(1, buy.getSupportFragmentManager().getFragments().size());
        return buy;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * All four AppConfig checks stay true while nothing is bought, so one failing means a click
     * was counted as a purchase.
     */
    private static void assertUnpaid(Activity a) {
        assertTrue(AppConfig.canCreateAlbum(a));
        assertTrue(AppConfig.canExportAlbum(a));
        assertTrue(AppConfig.canUseFilters(a));
        assertTrue(AppConfig.hasUnpurchasedFeature(a));
    }

    @Test
    public void eachBuyTypeShowsItsOfferAndBuyingLeavesEveryGate() {
        // Each row holds a buy type, the icon it should show, its tip text and its single-feature
        // button label; the all-features button reads the same for every type.
        Object[][] offers = {
                {BuyType.MORE_ABLUMS, R.drawable.icon_premium_3, "Create more albums to share family memories", "Pay $1.99 to unlock"},
                {BuyType.MORE_EXPORT, R.drawable.icon_premium_1, "Export more albums to collect more memories", "Pay $1.99 to unlock"},
                {BuyType.MORE_FILTER, R.drawable.icon_premium_2, "Use HD filters to sharpen the image", "Pay $0.99 to unlock"}};
        for (Object[] offer : offers) {
            BuyActivity buy = open((BuyType) offer[0]);
            ImageView icon = (ImageView) buy.findViewById(R.id.img_type);
            // Compares ConstantState because each getDrawable call returns a new Drawable object,
            // while drawables from the same resource share their constant state.
            assertEquals(buy.getDrawable((Integer) offer[1]).getConstantState(), icon.getDrawable().getConstantState());
            assertEquals(offer[2], text(buy, R.id.tv_tips));
            assertEquals(offer[3], text(buy, R.id.btn_buy_one));
            assertEquals("Pay $4.99 to unlock everything", text(buy, R.id.btn_buy_all));

            buy.findViewById(R.id.btn_buy_one).performClick();
            buy.findViewById(R.id.btn_buy_all).performClick();
            assertUnpaid(buy);
            assertFalse(buy.isFinishing());
            // Only the cancel button finishes the page; both buy clicks leave it open.
            buy.findViewById(R.id.img_btn_cancel).performClick();
            assertTrue(buy.isFinishing());
        }
    }

    @Test
    public void theUpgradePageOffersEverythingAndItsUpFinishes() {
        // Recreated as on rotation, the page must still hold exactly one fragment.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().recreate().get();
        assertEquals(1, upgrade.getSupportFragmentManager().getFragments().size());
        assertEquals("Upgrade to premium for $4.99 and enjoy all features", text(upgrade, R.id.tv_upgrade_tips));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.btn_upgrade).getVisibility());
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        assertUnpaid(upgrade);
        assertFalse(upgrade.isFinishing());

        Toolbar toolbar = (Toolbar) upgrade.findViewById(R.id.toolbar);
        assertTrue(toolbar.getNavigationIcon() != null);
        // The toolbar's first child is taken as the navigation button whose icon was just checked.
        toolbar.getChildAt(0).performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void aPremiumUserSeesNoUpgradeButton() {
        // Stores the all-features purchase flag before the activity is built, so the page already
        // sees it when created and hides the upgrade button.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), AppConfig.skuAllBuy, true);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals("You are already a premium user", text(upgrade, R.id.tv_upgrade_tips));
        assertEquals(View.GONE, upgrade.findViewById(R.id.btn_upgrade).getVisibility());
    }
}
