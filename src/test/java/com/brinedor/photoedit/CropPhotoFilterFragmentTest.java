/*
 * Robolectric tests of the filter page, opened from the photo pager with the filter button. The
 * helpers scroll the filter strip and settle so a cell's view holder exists before they click it
 * or read its lock badge. Another reads the centre pixel of an image view's bitmap. The tests
 * check that a free filter changes the preview, that the strength bar blends it and that saving
 * writes the blend. They also check that leaving while a render is blocked crashes nothing, and
 * that locked filters open the buy page and stay locked without payment.
 */
package com.brinedor.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.FilterEffectLoader;
import unnamed.ImageLayer;

/** The filter page: the catalogue's filters on the photo, the strength bar, locks and saving. */
@RunWith(RobolectricTestRunner.class)
public class CropPhotoFilterFragmentTest extends EditFlowTest {
    private static final int CARD = 0xFF8080C0;

    private RecyclerView strip() {
        return view(R.id.filterview);
    }

    private View cell(int pos) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, which is why
        // callers scroll and settle first.
        return strip().findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tapFilter(int pos) {
        strip().scrollToPosition(pos);
        settle();
        cell(pos).performClick();
        settle();
    }

    private boolean locked(int pos) {
        strip().scrollToPosition(pos);
        settle();
        // The lock badge is the second child of the cell's first child; visible means locked.
        return ((ViewGroup) ((ViewGroup) cell(pos)).getChildAt(0)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private int centre(ImageView v) {
        Bitmap bm = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
    }

    @Test
    public void aFreeFilterRendersAndTheCheckSavesItAtTheChosenStrength() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        ImageLayer layer = am.getPhotosOfAlbum(albumId).get(0);
        tap(R.id.filterbutton);
        // Eleven filters are listed, and the first cell's thumbnail already has a drawable.
        assertEquals(11, strip().getAdapter().getItemCount());
        assertNotNull(((ImageView) ((ViewGroup) ((ViewGroup) cell(0)).getChildAt(0)).getChildAt(0)).getDrawable());

        int before = centre(view(R.id.filterimageview));
        tapFilter(2);
        int filtered = centre(view(R.id.filterimageview));
        // Filter 2 must move the centre pixel's red and blue by more than 40 in total.
        assertTrue(Math.abs(Color.red(filtered) - Color.red(before)) + Math.abs(Color.blue(filtered) - Color.blue(before)) > 40);

        // a second tap on the chosen filter shows the strength bar, a third hides it
        SeekBar bar = view(R.id.filter_seekbar);
        tapFilter(2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(50);
        // The filtered image's alpha follows the bar: progress 50 gives 0.5.
        assertEquals(0.5f, view(R.id.filterimageview).getAlpha(), 0.01f);
        tapFilter(2);
        assertEquals(View.GONE, bar.getVisibility());

        // On this page the share menu item is the check: it saves and returns to the pager.
        menu(R.id.action_share);
        assertTrue(top() instanceof CropPhotoEditFragment);
        Bitmap saved = decode(layer.getPhotoPath());
        int half = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The saved centre lies midway between the unfiltered and filtered colours, within 8. For
        // example, red 128 before and 200 filtered gives 164.
        assertEquals((Color.red(before) + Color.red(filtered)) / 2, Color.red(half), 8);
        assertEquals((Color.blue(before) + Color.blue(filtered)) / 2, Color.blue(half), 8);
    }

    @Test
    public void leavingWhileAFilterRendersStopsNothing() throws Exception {
        Field loader = FilterEffectLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        // Clears the loader singleton, so this render starts from a fresh loader.
        loader.set(null, null);
        album(scan(CARD, 200, 160));
        openPhoto(1);
        tap(R.id.filterbutton);
        strip().scrollToPosition(2);
        settle();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Records any uncaught exception, including ones from the render thread; the old handler
        // is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Thread render = null;
            // the render waits to read its table while the user goes back
            synchronized (act.getAssets()) {
                cell(2).performClick();
                for (int i = 0; render == null && i < 500; i++) {
                    Thread.sleep(10);
                    for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                        if (t.getKey().getState() == Thread.State.BLOCKED && Arrays.toString(t.getValue()).contains("FilterRenderer")) {
                            render = t.getKey();
                        }
                    }
                }
                up();
            }
            // Leaving the block releases the monitor; join waits up to 10 s for the render to end.
            render.join(10000);
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread crashed, the pager is back on top and the HUD is gone.
        assertTrue(crashes.isEmpty());
        assertTrue(top() instanceof CropPhotoEditFragment);
        assertFalse(hudShowing());
    }

    @Test
    public void aLockedFilterOpensTheBuyPageAndStaysLockedUnpaid() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        tap(R.id.filterbutton);
        int before = centre(view(R.id.filterimageview));
        // Filter 2 is free; 3 and 10 carry the lock badge.
        assertTrue(!locked(2) && locked(3) && locked(10));
        tapFilter(3);
        // A locked filter opens the buy page for a result with MORE_FILTER and leaves the preview
        // unchanged.
        ShadowActivity.IntentForResult buy = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(BuyType.MORE_FILTER, buy.intent.getSerializableExtra(AppConfig.buyTypeKey));
        assertEquals(before, centre(view(R.id.filterimageview)));

        // RESULT_OK without a recorded purchase unlocks nothing. Tapping filter 4 opens the buy
        // page again, and the preview still does not change.
        shadowOf(act).receiveResult(buy.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(locked(3) && locked(4));
        tapFilter(4);
        assertNotNull(shadowOf(act).getNextStartedActivityForResult());
        assertEquals(before, centre(view(R.id.filterimageview)));
    }
}
