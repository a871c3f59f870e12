/*
 * Checks AdDataWrapper's native-ad request cycle, the shared ChargeScreenHelpr instance and
 * FullScreenAdActivity under Robolectric. AdDataWrapper keeps its request state in static fields,
 * so resetAdState puts them back through reflection before each test, and clearAdView drops the
 * shared ApplicationState.fView afterwards. Without both, one test's state would leak into the
 * next.
 */
package com.brinedor.ad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.fullscreenad.FullScreenAdActivity;
import com.brinedor.photoable.scan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ad parts nothing in the app calls: native-ad requests, the charge helper, the full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class AdPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts failed-load callbacks; a loaded ad fails the test, since no ad can load in these
     * tests.
     */
    static class Heard implements AdDataWrapper.AdDataWrapperListener {
        int failures;

        @Override
        public void onAdLoaded(View view) {
            fail("the ad stand-in serves no ads");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            failures++;
        }
    }

    @Before
    public void resetAdState() throws Exception {
        // adState, mListener and nativeViewList are private statics, so reflection is the only way
        // to set them back to 0, no listener and an empty list.
        setStatic("adState", 0);
        setStatic("mListener", null);
        Field list = AdDataWrapper.class.getDeclaredField("nativeViewList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
    }

    @After
    public void clearAdView() {
        ApplicationState.fView = null;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = AdDataWrapper.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void nativeAdRequestFailsWithoutAdsAndReturnsToIdle() {
        Heard first = new Heard(), second = new Heard();
        AdDataWrapper.createThirdPartNativeView(context, first);
        // still in flight: the second call only takes over the listener
        AdDataWrapper.createThirdPartNativeView(context, second);
        // Running the main looper delivers the failure; only the listener set last hears it, so
        // first stays at 0 and second reaches 1.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, first.failures);
        assertEquals(1, second.failures);
        // idle again, so the next call asks for a new ad
        AdDataWrapper.createThirdPartNativeView(context, first);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, first.failures);
    }

    @Test
    public void requestStuckFor20SecondsIsReplaced() {
        Heard heard = new Heard();
        AdDataWrapper.createThirdPartNativeView(context, heard);
        // Backdates the stored request time by 21000 ms, past the 20 s the test name allows, so
        // the next call treats the first request as stuck.
        context.getSharedPreferences("FotoAdStrategy", Context.MODE_PRIVATE).edit()
                .putLong("AdDataWrapperTimeout", System.currentTimeMillis() - 21000).commit();
        AdDataWrapper.createThirdPartNativeView(context, heard);
        shadowOf(getMainLooper()).idle();
        // both the stuck request and the new one end
        assertEquals(2, heard.failures);
    }

    @Test
    public void chargeHelperIsSharedAndFallsBackToPlainHelper() {
        ChargeScreenHelpr helper = ChargeScreenHelpr.shareInstance();
        // Two calls return the same object, and its getChargeHelpr is never null.
        assertSame(helper, ChargeScreenHelpr.shareInstance());
        assertNotNull(helper.getChargeHelpr());
    }

    @Test
    public void fullScreenAdShowsViewAndBackFadesItOut() {
        View ad = new View(context);
        // The ad view gets a parent first, so the activity has to move it into its own container,
        // as the assertion after setup checks.
        new FrameLayout(context).addView(ad);
        ApplicationState.fView = new WeakReference<>(ad);
        ApplicationState.isLaunchShowing = true;
        FullScreenAdActivity activity = Robolectric.buildActivity(FullScreenAdActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.container), ad.getParent());

        // Back finishes the activity, clears isLaunchShowing and sets the alpha fade as the exit
        // transition.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(ApplicationState.isLaunchShowing);
        assertEquals(R.anim.alpha_opaque_transparent, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void fullScreenAdWithoutViewClosesAtOnce() {
        // Only create runs: with fView null the activity already finishes during onCreate.
        FullScreenAdActivity activity = Robolectric.buildActivity(FullScreenAdActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
