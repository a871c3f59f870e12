/*
 * Shared setup and actions for the editor tests. Before each test it empties AlbumManager's
 * singleton. album() then builds an album from synthetic scans, and openPhoto() starts
 * CropPhotoEditActivity on it and taps one photo. The remaining helpers find views on whichever
 * fragment is on top, click them, read pictures and dialogs, and reload rows from the database.
 * They must be called in that order: album() sets albumId, which openPhoto() needs, and
 * openPhoto() sets act, which every view helper reads. Every action ends in settle(), because the
 * app does its data work on the DAO session's executor and reports back through the main looper.
 */
package com.brinedor.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.scan.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AlbumManager;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;
import unnamed.ProgressHud;

/**
 * Starts the editor as the app does: an album made through AlbumManager from scanned pictures,
 * CropPhotoEditActivity started with the "ALBUMID" extra that the main screen gives it, and a photo
 * tapped on its time line.
 */
abstract class EditFlowTest {
    /**
     * ARGB colour of the background of every scan.
     */
    static final int BACK = 0xFF404040;

    PhotoAbleApplication app;
    AlbumManager am;
    CropPhotoEditActivity act;
    ActivityController<CropPhotoEditActivity> controller;
    long albumId;

    /**
     * Sets the private static "instance" field to null by reflection before getInstance is called,
     * so this test does not start with the manager object from an earlier test.
     */
    @Before
    public void resetAlbumManager() throws Exception {
        Field f = AlbumManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = (PhotoAbleApplication) RuntimeEnvironment.getApplication();
        am = AlbumManager.getInstance();
    }

    /** A 400x300 scan: a w x h card of the colour at (100,60) on a dark background. */
    static Bitmap scan(int colour, int w, int h) {
        // For example, scan(CARD, 200, 160) fills x 100..300 and y 60..220. Any part of the card
        // beyond 400x300 is clipped.
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(BACK);
        Paint p = new Paint();
        p.setColor(colour);
        c.drawRect(100, 60, 100 + w, 60 + h, p);
        return bm;
    }

    /** An album of one photo per scan, made as the camera screen makes it. */
    void album(Bitmap... scans) {
        List<OrigPhotoInfo> made = new ArrayList<>();
        // Keeps only successful calls that carry an original; progress calls and failures are
        // dropped.
        AlbumManager.Callback<OrigPhotoInfo> keep = (ok, msg, orig) -> {
            if (ok && orig != null) made.add(orig);
        };
        // An empty scans array throws here. settle() must run before made.get(0), or the list is
        // still empty.
        am.createAlbumFromBitmap(scans[0], keep);
        settle();
        albumId = made.get(0).getAlbumId();
        for (int i = 1; i < scans.length; i++) {
            am.addPhotoToAlbum(scans[i], albumId, keep);
            settle();
        }
    }

    /** Starts the editor on the album and taps the time line's photo at adapter position pos. */
    CropPhotoEditFragment openPhoto(int pos) {
        Intent intent = new Intent(app, CropPhotoEditActivity.class).putExtra("ALBUMID", albumId);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CropPhotoEditActivity.class, intent).setup();
        act = controller.get();
        settle();
        RecyclerView grid = act.findViewById(R.id.time_line_recyclerview);
        // pos is an adapter position, not a photo index. findViewHolderForAdapterPosition returns
        // null when that row is not laid out, and then the click throws.
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
        // The cast fails unless the tap left CropPhotoEditFragment on top.
        return (CropPhotoEditFragment) top();
    }

    Fragment top() {
        return act.getSupportFragmentManager().findFragmentById(R.id.framecontianer);
    }

    <T extends View> T view(int id) {
        // Searches only the top fragment's view. The generic cast is unchecked, so a wrong type
        // fails where the caller uses the result.
        return top().getView().findViewById(id);
    }

    void tap(int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test.
        assertTrue(view(id).performClick());
        settle();
    }

    /** The top page's toolbar up arrow. */
    void up() {
        // Clicks every ImageButton child of the toolbar. The up arrow is such a child, and any
        // other ImageButton added directly to the bar would be clicked too.
        Toolbar bar = view(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    void back() {
        // Only the key-down event is sent.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Taps the action item in the top page's toolbar. */
    void menu(int id) {
        Toolbar bar = view(R.id.toolbar);
        assertTrue(bar.findViewById(id).performClick());
        settle();
    }

    /** The picture the pager shows on its current page. */
    Bitmap shown() {
        RecyclerViewPager p = view(R.id.imageviewpager);
        for (int i = 0; i < p.getChildCount(); i++) {
            // The pager's children are only the pages laid out now. Each page's tag holds its
            // adapter position as an Integer, and a null tag throws on unboxing. The method
            // returns null when no laid-out page matches.
            CropPhotoEditItemView page = (CropPhotoEditItemView) p.getChildAt(i);
            if ((Integer) page.getTag() == p.getCurrentPosition()) {
                return ((BitmapDrawable) page.mimageView.getDrawable()).getBitmap();
            }
        }
        return null;
    }

    static boolean hudShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressHud && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            // Shifts 0, 8 and 16 pick the blue, green and red channels; alpha is not checked. For
            // example, 0x102030 against 0x1A1C30 differs by 10, 4 and 0 and passes; a channel off
            // by 25 fails.
            assertEquals((expected >> shift) & 0xff, (actual >> shift) & 0xff, 24);
        }
    }

    ImageLayer stored(ImageLayer l) {
        // Clears greenDAO's identity scope, so load reads the row from the database instead of
        // returning the object already in memory.
        am.getPhotoDao().detachAll();
        return am.getPhotoDao().load(l.getId());
    }

    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            // BitmapFactory returns null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Lets the main looper, its clock, the database thread and other background work run until nothing more comes. */
    static void settle() {
        try {
            // Each round waits for a marker task on the DAO executor, notes whether the main
            // looper was idle, advances its clock 100ms while running what falls due, and then
            // sleeps 20ms for other threads. A round counts as quiet only if the looper was idle
            // when it began, and any busy round resets the count. The loop ends after 6 quiet
            // rounds, at least 600ms of looper time, or after 400 rounds.
            for (int quiet = 0, i = 0; quiet < 6 && i < 400; i++) {
                CountDownLatch db = new CountDownLatch(1);
                PhotoAbleApplication.getInstance().getDaoSession().getExecutor().execute(db::countDown);
                // Fails the test if the marker has not run within 30 seconds.
                assertTrue(db.await(30, TimeUnit.SECONDS));
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                quiet = idle ? quiet + 1 : 0;
            }
        } catch (InterruptedException e) {
            // Wrapped so that callers do not have to declare InterruptedException.
            throw new RuntimeException(e);
        }
    }
}
