/*
 * Drives CameraActivity and the screens around it under Robolectric, from a hold on the capture
 * button to the albums and photos stored through AlbumManager. Each test starts from a fresh
 * AlbumManager and a scene JPEG named by the photoable.camera.picture system property, and
 * backCamera registers the camera to capture with. Work runs on the DaoSession executor, other
 * threads and the main looper, so until pumps all of them in rounds until a condition holds; hold
 * and capture build on it, and the asserts compare stored bitmaps with the scene's known geometry.
 */
package com.brinedor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinedor.Navigation.ScanCoachActivity;
import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.PhotoAbleMainActivity;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoedit.CropPhotoEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AlbumInfo;
import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;

/**
 * Scanning with the camera: hold the button 3 s to capture, then finish into a new album (from the
 * main screen) or into the album whose time line opened the camera; or pick a file from the
 * library. The scene is a 400x300 JPEG, a lighter 200x160 card at (100,60) on a dark background;
 * the back camera's sensor is turned 90 degrees, so the app turns each picture to 300x400.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Extra keys of the platform's permission request intent; pickFromLibrary reads the requested
     * names from it and sends results back under the same keys.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AlbumManager keeps its instance in a private static field; clearing it through
        // reflection keeps an instance from an earlier test from being reused here.
        Field f = AlbumManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Writes the scene into the temporary folder and publishes its path; existingAlbum decodes
        // the same file through this property.
        System.setProperty("photoable.camera.picture", scene(tmp.newFile("scene.jpg")).getPath());
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so the path to a file about to be deleted is
        // removed.
        System.clearProperty("photoable.camera.picture");
    }

    private static File scene(File jpg) throws Exception {
        // A 400x300 dark 0x404040 picture with a 0xE0C080 card from (100,60) to (300,220), so
        // 200x160 with its centre at (200,140).
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xFF404040);
        Paint p = new Paint();
        p.setColor(0xFFE0C080);
        new Canvas(bm).drawRect(100, 60, 300, 220, p);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // Quality 95 JPEG; the asserts allow a few pixels and 8 per colour channel for its
            // loss.
            bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return jpg;
    }

    private static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 makes this camera's pictures turn a quarter turn, which is why stored
        // captures are 300x400; tests that skip backCamera have no camera at all.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Runs the database thread, the decode thread and the main looper, at least 3 rounds, until done holds. */
    private static void until(Callable<Boolean> done) throws Exception {
        // At least 3 rounds always run and at most 200: a condition already true stops after
        // exactly 3 rounds, and one that becomes true during the fifth round stops after 5.
        for (int i = 0; i < 3 || (i < 200 && !done.call()); i++) {
            CountDownLatch latch = new CountDownLatch(1);
            // Queues a countdown on the DaoSession executor and waits up to 10 s for it, so
            // database work queued before it has had its turn; the assert fails the test if the
            // executor stalls.
            PhotoAbleApplication.getInstance().getDaoSession().getExecutor().execute(latch::countDown);
            assertTrue(latch.await(10, TimeUnit.SECONDS));
            // A real 20 ms sleep lets the decode thread run, as the looper does not drive it.
            Thread.sleep(20);
            // Advances the main looper's clock by 100 ms, running posted and delayed callbacks
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more, so running out of the 200 rounds fails here instead of passing
        // silently.
        assertTrue(done.call());
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one uptime, at (10,10) inside the button; the event is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses the capture button, holds it for the given time and releases it. */
    private static void hold(Activity camera, long millis) {
        View button = camera.findViewById(R.id.button_capture);
        touch(button, MotionEvent.ACTION_DOWN);
        // The looper's clock, not real time, moves between press and release, so timers the press
        // started fire as if the button had been held that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(button, MotionEvent.ACTION_UP);
    }

    /** Holds for a full capture and waits until the count under the button shows n. */
    private static void capture(Activity camera, int n) throws Exception {
        // 3000 ms is a full hold; the count under the button then gives the photos captured on
        // this screen.
        hold(camera, 3000);
        final TextView count = camera.findViewById(R.id.tv_photo_ed_nums);
        until(() -> String.valueOf(n).equals(count.getText().toString()));
    }

    private ActivityController<CameraActivity> camera(Intent intent) {
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup();
    }

    private static AlbumInfo onlyAlbum() throws Exception {
        List<AlbumInfo> albums = AlbumManager.getInstance().getAlbumDao().loadAll();
        assertEquals(1, albums.size());
        return albums.get(0);
    }

    /** The layer's cut file: the card, turned with the picture (160x200 from 300x400). */
    private static void assertCard(ImageLayer layer) {
        // Turning the 400x300 scene a quarter turn maps the card's x 100..300 and y 60..220 to x
        // 300-220=80 .. 300-60=240 and y 100..300; 3 px of slack allows for the JPEG's soft edges.
        assertEquals(80, layer.getLtX(), 3);
        assertEquals(100, layer.getLtY(), 3);
        assertEquals(240, layer.getRbX(), 3);
        assertEquals(300, layer.getRbY(), 3);
        Bitmap cut = BitmapFactory.decodeFile(layer.getPhotoPath());
        // The cut file is the card alone, 240-80=160 wide and 300-100=200 high, within 4 px.
        assertEquals(160, cut.getWidth(), 4);
        assertEquals(200, cut.getHeight(), 4);
    }

    @Test
    public void holdingThreeSecondsStoresTheTurnedPictureAndShowsItsThumbnail() throws Exception {
        backCamera();
        ActivityController<CameraActivity> controller = camera(new Intent(app, CameraActivity.class));
        CameraActivity camera = controller.get();
        capture(camera, 1);

        List<OrigPhotoInfo> originals = AlbumManager.getInstance().getOrigPhotoDao().loadAll();
        assertEquals(1, originals.size());
        OrigPhotoInfo photo = originals.get(0);
        Bitmap stored = BitmapFactory.decodeFile(photo.getOriPhotoPath());
        // The stored original is turned: 300 wide and 400 high from the 400x300 scene.
        assertEquals(300, stored.getWidth());
        assertEquals(400, stored.getHeight());
        assertTrue(new File(photo.getOriPhotoShowPath()).length() > 0);
        final View thumb = camera.findViewById(R.id.iv_photo_ed);
        // The card's red is 0xE0 and the background's 0x40, so a centre red above 0xC0 means the
        // thumbnail shows the card.
        until(() -> Color.red(centre(thumb)) > 0xC0);

        // leaving the app while the second picture is saved: the camera stays closed until it returns
        hold(camera, 3000);
        // Pauses right after the hold, while the second picture is still saved: the count still
        // reaches 2, and the fragment's private camera field must be null while paused; a third
        // capture after resume shows it reopens.
        controller.pause();
        final TextView count = camera.findViewById(R.id.tv_photo_ed_nums);
        until(() -> "2".equals(count.getText().toString()));
        Field held = PrismaCameraNoGpuFragment.class.getDeclaredField("camera");
        held.setAccessible(true);
        Object fragment = camera.getSupportFragmentManager().findFragmentById(R.id.camera_layout_root);
        assertNull(held.get(fragment));
        controller.resume();
        capture(camera, 3);
    }

    /** The colour the view shows at its centre. */
    private static int centre(View v) {
        // Draws the view into a bitmap of its own size; createBitmap rejects a zero width or
        // height, so the view must already be laid out.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    @Test
    public void finishingFromTheMainScreenMakesANewAlbumOfTheCapturedPhotos() throws Exception {
        backCamera();
        ActivityController<PhotoAbleMainActivity> main = Robolectric.buildActivity(PhotoAbleMainActivity.class).setup();
        // A condition that always holds runs exactly the minimum 3 rounds, letting the main
        // screen's loading settle.
        until(() -> true);
        main.get().findViewById(R.id.fab).performClick();
        ActivityController<CameraActivity> camera = camera(shadowOf(main.get()).getNextStartedActivity());
        // The main screen goes to the background as it would under the camera, and comes back only
        // after the camera is destroyed.
        main.pause().stop();
        capture(camera.get(), 1);
        capture(camera.get(), 2);

        // Tapping the thumbnail ends the session: the progress view shows while photos are saved,
        // then the camera finishes with RESULT_OK.
        camera.get().findViewById(R.id.iv_photo_ed).performClick();
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.handle_progress_view).getVisibility());
        until(() -> camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());

        AlbumInfo album = onlyAlbum();
        List<ImageLayer> layers = AlbumManager.getInstance().getPhotosOfAlbum(album.getId());
        // Both captures went into one new album, its first photo being the card.
        assertEquals(2, layers.size());
        assertCard(layers.get(0));
        camera.pause().stop().destroy();
        main.restart().resume();
        final ViewGroup grid = main.get().findViewById(R.id.mPhotoAlbumRecyclerView);
        // Back on the main screen, the list shows the one album with its photo count.
        until(() -> grid.getChildCount() == 1);
        TextView detail = grid.getChildAt(0).findViewById(R.id.mTVAlbumDetail);
        assertEquals("2 photos", detail.getText().toString());
    }

    /** An album with one photo made from the scene, loaded as the main screen loads it. */
    private AlbumInfo existingAlbum() throws Exception {
        // The album's first photo is the scene as decoded, not turned, so a later capture becomes
        // the album's second layer.
        AlbumManager.getInstance().createAlbumFromBitmap(BitmapFactory.decodeFile(
                System.getProperty("photoable.camera.picture")), (ok, msg, photo) -> { });
        AlbumManager.getInstance().loadAlbums((ok, msg, albums) -> { });
        // Waits until AlbumManager knows the album's id, not only until its row exists.
        until(() -> AlbumManager.getInstance().hasAlbum(onlyAlbum().getId()));
        return onlyAlbum();
    }

    /** Opens the album's time line and taps its camera button. */
    private ActivityController<CameraActivity> cameraFromTimeLine(AlbumInfo album) throws Exception {
        // The time line opens with the album id under "ALBUMID", as the main screen opens it.
        Intent open = new Intent(app, CropPhotoEditActivity.class).putExtra("ALBUMID", album.getId());
        Activity timeLine = Robolectric.buildActivity(CropPhotoEditActivity.class, open).setup().get();
        until(() -> true);
        timeLine.findViewById(R.id.time_line_fab).performClick();
        return camera(shadowOf(timeLine).getNextStartedActivity());
    }

    @Test
    public void finishingFromAnAlbumsTimeLineAddsThePhotosToThatAlbum() throws Exception {
        backCamera();
        AlbumInfo album = existingAlbum();
        // turning the phone recreates the screen: one camera, still for this album
        CameraActivity camera = cameraFromTimeLine(album).recreate().get();
        assertEquals(1, camera.getSupportFragmentManager().getFragments().size());
        capture(camera, 1);

        // action_duihao_circle ends the session; the photo joins the existing album, so there is
        // still one album and it holds 2 layers.
        camera.findViewById(R.id.action_duihao_circle).performClick();
        until(camera::isFinishing);
        assertEquals(album.getId(), onlyAlbum().getId());
        List<ImageLayer> layers = AlbumManager.getInstance().getPhotosOfAlbum(album.getId());
        assertEquals(2, layers.size());
        assertCard(layers.get(1));
    }

    /** Taps the library button, denies then grants storage access when asked, and picks the one file in Pictures. */
    private void pickFromLibrary(CameraActivity camera, boolean asked) throws Exception {
        // old.jpg is the only file in the public Pictures folder, so the selector's grid has one
        // item.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File file = scene(new File(pictures, "old.jpg"));
        // With asked the button is tapped twice, answered first with a denial and then with a
        // grant; without it the array is empty, the loop is skipped and a single tap below opens
        // the selector at once.
        for (int answer : asked ? new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED} : new int[0]) {
            camera.findViewById(R.id.button_from_library).performClick();
            // The permission prompt arrives as a started activity whose intent names
            // READ_EXTERNAL_STORAGE first.
            Intent ask = shadowOf(camera).getNextStartedActivity();
            String[] names = ask.getStringArrayExtra(PERMISSION_NAMES);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, names[0]);
            if (answer == PackageManager.PERMISSION_GRANTED) {
                // Granting in the shadow application before the result arrives lets later
                // permission checks see the grant too.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            shadowOf(camera).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[]{answer}));
            // A denial shows a toast and starts nothing else.
            if (answer == PackageManager.PERMISSION_DENIED) {
                assertEquals("Permission denied!!", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(camera).getNextStartedActivity());
            }
        }
        if (!asked) {
            camera.findViewById(R.id.button_from_library).performClick();
        }

        // After the grant, or at once when access was granted already, the next started activity
        // is the photo selector.
        Intent select = shadowOf(camera).getNextStartedActivity();
        assertEquals(PrismaSinglePhotoSelectorActivity.class.getName(), select.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(PrismaSinglePhotoSelectorActivity.class, select).setup().get();
        GridView grid = selector.findViewById(R.id.photo_grid);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        assertTrue(selector.isFinishing());
        // Tapping the one item finishes the selector with the file's URI as result data, which is
        // then handed to the camera as its result; the camera finishes once the file is stored.
        assertEquals(file.getPath(), shadowOf(selector).getResultIntent().getData().getPath());
        shadowOf(camera).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        until(camera::isFinishing);
    }

    /** The album's newest photo: its original is the picked 400x300 scene, its photo the 200x160 card cut out of it. */
    private static void assertPicked(AlbumInfo album, int count) {
        List<ImageLayer> layers = AlbumManager.getInstance().getPhotosOfAlbum(album.getId());
        assertEquals(count, layers.size());
        ImageLayer layer = layers.get(count - 1);
        Bitmap original = BitmapFactory.decodeFile(AlbumManager.getInstance().getOrigPhotoDao().load(layer.getOriPhotoId()).getOriPhotoPath());
        // A library pick is not turned: its original stays 400x300, with the card's colour at the
        // card's centre (200,140), and its cut is the card itself, 200x160.
        assertEquals(400, original.getWidth());
        assertEquals(300, original.getHeight());
        assertCardColour(original.getPixel(200, 140));
        Bitmap cut = BitmapFactory.decodeFile(layer.getPhotoPath());
        assertEquals(200, cut.getWidth(), 4);
        assertEquals(160, cut.getHeight(), 4);
        assertCardColour(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    private static void assertCardColour(int pixel) {
        // Each channel of the card's 0xE0C080 may drift by 8 after JPEG compression.
        assertEquals(0xE0, Color.red(pixel), 8);
        assertEquals(0xC0, Color.green(pixel), 8);
        assertEquals(0x80, Color.blue(pixel), 8);
    }

    @Test
    public void aLibraryPhotoBecomesANewAlbumFromTheMainScreenOrJoinsTheTimeLinesAlbum() throws Exception {
        backCamera();
        ActivityController<PhotoAbleMainActivity> main = Robolectric.buildActivity(PhotoAbleMainActivity.class).setup();
        until(() -> true);
        main.get().findViewById(R.id.fab).performClick();
        // From the main screen the first tap asks for storage access, and the pick makes a new
        // album.
        pickFromLibrary(camera(shadowOf(main.get()).getNextStartedActivity()).get(), true);
        AlbumInfo album = onlyAlbum();
        assertPicked(album, 1);

        // The grant from the first pick still holds, so asked is false; the pick joins the same
        // album as its second photo.
        pickFromLibrary(cameraFromTimeLine(album).get(), false);
        assertEquals(album.getId(), onlyAlbum().getId());
        assertPicked(album, 2);
    }

    @Test
    public void withoutACameraThePermissionDialogOpensTheSettings() throws Exception {
        // Without backCamera no camera is registered, and building the screen shows the permission
        // dialog.
        CameraActivity camera = camera(new Intent(app, CameraActivity.class)).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.surebutton).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivity();
        // The confirm button opens the app's details page in Settings, whose URI's scheme-specific
        // part is this package name, and closes the camera.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void firstUseTipsChangeAfterTheFirstCaptureAndTheCoachOpensOnceAfterTheFifth() throws Exception {
        backCamera();
        CameraActivity camera = camera(new Intent(app, CameraActivity.class)).get();
        TextView tip = camera.findViewById(R.id.text_first_tips);
        assertEquals(app.getString(R.string.camera_tip_phone), tip.getText().toString());
        // the first tip's opaque box hides the frame tip's text under it
        View frame = ((ViewGroup) camera.findViewById(R.id.layout_tips2)).getChildAt(0);
        Rect box = new Rect();
        Rect text = new Rect();
        tip.getGlobalVisibleRect(box);
        frame.getGlobalVisibleRect(text);
        // The frame tip's text area is its visible rect shrunk by its padding, and it must lie
        // inside the first tip's box.
        text.set(text.left + frame.getPaddingLeft(), text.top + frame.getPaddingTop(),
                text.right - frame.getPaddingRight(), text.bottom - frame.getPaddingBottom());
        assertTrue(box + " hides " + text, box.contains(text));
        // The box's background alpha is 0xFF, so nothing under it shows through.
        assertEquals(0xFF, Color.alpha(((ColorDrawable) tip.getBackground()).getColor()));
        // A 1000 ms hold is short of the 3000 ms capture, yet switches the tip to camera_tip_hand.
        hold(camera, 1000);
        assertEquals(app.getString(R.string.camera_tip_hand), tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        capture(camera, 1);
        assertEquals(app.getString(R.string.camera_tip_next), tip.getText().toString());
        assertFalse(app.getSharedPreferences(AppConfig.useInfoKey, 0).getBoolean(AppConfig.isFirstUseKey, true));
        for (int n = 2; n <= 6; n++) {
            capture(camera, n);
            Intent coach = shadowOf(camera).getNextStartedActivity();
            // Across captures 2 to 6 the coach starts exactly once, after the fifth; each round
            // takes the next started activity, so a coach started earlier would show up here.
            assertEquals(n == 5, coach != null && coach.getComponent().getClassName().equals(ScanCoachActivity.class.getName()));
        }

        CameraActivity again = camera(new Intent(app, CameraActivity.class)).get();
        hold(again, 1000);
        // With first use over, a new camera screen's short hold shows layout_tips1 instead of the
        // first-use tip, and its count starts empty.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_tips1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.text_first_tips).getVisibility());
        until(() -> true);
        assertEquals("", ((TextView) again.findViewById(R.id.tv_photo_ed_nums)).getText().toString());
    }
}
