/*
 * Robolectric tests of the launcher activity: each drives it through a controller and checks which
 * screen it starts next. Before each test the static AlbumManager instance is cleared by
 * reflection, so no album state carries over from an earlier test. The splash reads the database
 * on the DaoSession's executor and posts its results to the main looper. So every step that
 * depends on the database calls settle() before asserting. The first test follows a fresh install
 * to the main screen and then relaunches to count shortcut broadcasts; the second seeds one album
 * and follows the splash's intent into the main activity.
 */
package com.brinedor.photoable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.camera.CameraActivity;
import com.brinedor.photoable.scan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AlbumInfo;
import unnamed.AlbumManager;

/**
 * The launcher screen: a fresh install shows the guide, asks for the permissions and leads through
 * the camera to the main screen; with an album in the database the splash opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void resetAlbumManager() throws Exception {
        // Sets the static "instance" field to null, so the next AlbumManager.getInstance() in this
        // test does not return the object left by a previous test.
        Field instance = AlbumManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Waits for the database thread, then runs what it posted to the main looper. */
    private static void settle() throws InterruptedException {
        // Each round queues a marker runnable on the DAO executor and blocks until it has run. It
        // then advances the paused main looper by 300 ms, so callbacks and short delays posted
        // from the database thread are delivered. Three rounds let a callback that queues more
        // database work be drained too.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            PhotoAbleApplication.getInstance().getDaoSession().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // Fails the test instead of hanging when the executor does not reach the marker within
            // 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void firstRunShowsTheGuideAndScanNowGoesThroughTheCameraToTheMainScreen() throws Exception {
        // setup() takes the activity through creation to a resumed, visible state; settle() then
        // lets its database check finish.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        settle();

        // With an empty database the guide is shown and the loading bar is gone. The pager has two
        // pages and the indicator has one child per page.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.guide_layout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.loaddbbar).getVisibility());
        assertEquals(2, ((ViewPager) splash.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.indicator)).getChildCount());
        // Camera and external-storage write are asked for together in one request, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // Scan starts the camera but keeps the splash alive. Only when the splash comes back
        // (pause, stop, restart, resume) does it start the main activity and finish.
        splash.findViewById(R.id.scan_layout).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!splash.isFinishing());
        controller.pause().stop().restart().resume();
        assertEquals(PhotoAbleMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second launch of the splash; settle() lets its database check complete before
        // broadcasts are inspected.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        settle();
        int shortcuts = 0;
        // Counts INSTALL_SHORTCUT broadcasts sent across both launches. Exactly one means the
        // shortcut is installed once, not once per launch.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
                assertEquals("Photo Album Scanner", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void existingAlbumOpensTheMainScreenWithItsName() throws Exception {
        // The album is inserted before the splash is built, so the splash's database check finds a
        // row.
        AlbumInfo album = new AlbumInfo();
        album.setAlbumName("Summer 1985");
        AlbumManager.getInstance().getAlbumDao().insert(album);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        // With an album present, the splash goes straight to the main activity and finishes.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PhotoAbleMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main activity is built from the intent the splash sent, so any extras in it reach
        // the screen under test.
        PhotoAbleMainActivity main = Robolectric.buildActivity(PhotoAbleMainActivity.class, next).setup().get();
        settle();
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.mPhotoAlbumRecyclerView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // One stored album gives one grid cell, whose name view shows the stored album name.
        assertEquals(1, grid.getChildCount());
        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.mTVAlbumName);
        assertEquals("Summer 1985", name.getText().toString());
    }
}
