/*
 * Tests the main album screen against the app's real database and worker threads. Each test gets a
 * fresh AlbumManager singleton and seeds albums either by scanning a drawn bitmap or by inserting
 * bare AlbumInfo rows. It then builds the activity with startMain() after loadAll, as the launch
 * path does. Because saves and cover loading run on other threads, settle() follows every step
 * that writes or draws, and view or row checks come only after it. Started screens are never run:
 * they are read back from the intents the shadow activity records.
 */
package com.brinedor.photoable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.Navigation.ScanCoachActivity;
import com.brinedor.Navigation.UpgradeActivity;
import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.camera.CameraActivity;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoable.view.AlbumEditFragment;
import com.brinedor.photoedit.CropPhotoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nativead.WebBrowerActivity;
import unnamed.AlbumInfo;
import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;
import unnamed.PrefsUtil;

/** The main screen: album grid, empty view, tab bar, drawer and the album editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAbleMainActivityTest {

    /**
     * Replaced in setUp by a new singleton, so each test reads and writes through a fresh
     * instance.
     */
    private AlbumManager am;
    /**
     * Kept so a test can recreate the activity; every startMain call overwrites it.
     */
    private ActivityController<PhotoAbleMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance by reflection so getInstance builds a new one; this
        // must happen before any code in the test calls getInstance.
        Field instance = AlbumManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        am = AlbumManager.getInstance();
    }

    /** Waits for the database thread and the cover threads, running what they post. */
    static void settle() throws InterruptedException {
        // Each round queues a no-op on the database executor and waits up to 10 s for it, so a
        // stuck executor fails the test instead of hanging it. The main looper then runs 300 ms of
        // posted work, and the short sleep lets other threads post more; four rounds give work
        // that passes between threads room to finish.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            PhotoAbleApplication.getInstance().getDaoSession().getExecutor().execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** One album made from a scan of a 200x160 print, its layer turned by 90 degrees. */
    private OrigPhotoInfo scannedAlbum() throws Exception {
        // A 400x300 scene with a filled rectangle from (100,60) to (300,220), that is 200 wide and
        // 160 high, drawn on a plain background in a second colour.
        Bitmap scene = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(scene);
        c.drawColor(0xFF404040);
        Paint p = new Paint();
        p.setColor(0xFFE0C080);
        c.drawRect(100, 60, 300, 220, p);
        final OrigPhotoInfo[] made = new OrigPhotoInfo[1];
        // The callback stores the created OrigPhotoInfo in an array slot because a lambda can only
        // capture effectively final locals; made[0] is read only after settle().
        am.createAlbumFromBitmap(scene, (ok, msg, orig) -> made[0] = orig);
        settle();
        // The first layer of the new original is turned and saved, so the album cover is expected
        // to show it rotated.
        ImageLayer layer = am.getPhotosByOrigPhoto(made[0].getId()).get(0);
        layer.setPhotoDegree(90);
        am.updatePhoto(layer, null);
        settle();
        return made[0];
    }

    /**
     * Inserts a bare album with no photos straight through the DAO, without createAlbumFromBitmap;
     * the grid shows it as 0 photos.
     */
    private AlbumInfo album(String name) {
        AlbumInfo album = new AlbumInfo();
        album.setAlbumName(name);
        am.getAlbumDao().insert(album);
        return album;
    }

    /** Starts the main screen as the splash does: after the database is loaded. */
    private PhotoAbleMainActivity startMain() throws Exception {
        // The database is loaded and settled before the activity is built, so the activity finds
        // the albums already in memory.
        am.loadAll(null);
        settle();
        controller = Robolectric.buildActivity(PhotoAbleMainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Consumes the next recorded start and returns its class name, or null when nothing was
     * started since the last read.
     */
    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns the i-th laid-out child of the grid, which is the i-th album only while every card
     * is on screen.
     */
    private static View card(Activity main, int i) {
        return ((ViewGroup) main.findViewById(R.id.mPhotoAlbumRecyclerView)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsNameCountAndTurnedCoverAndATapOpensTheTimeLine() throws Exception {
        // The scanned album is created before the plain one, and the grid is expected to list them
        // in that order.
        OrigPhotoInfo orig = scannedAlbum();
        album("Summer 1985");
        PhotoAbleMainActivity main = startMain();

        View scanned = card(main, 0);
        assertEquals("Untitled album", text(scanned, R.id.mTVAlbumName));
        assertEquals("1 photos", text(scanned, R.id.mTVAlbumDetail));
        assertEquals("Summer 1985", text(card(main, 1), R.id.mTVAlbumName));
        assertEquals("0 photos", text(card(main, 1), R.id.mTVAlbumDetail));
        ImageView coverView = (ImageView) scanned.findViewById(R.id.mImageView);
        // The cover is loaded off the main thread, so this polls up to 50 settle rounds for a
        // drawable before reading it.
        for (int i = 0; i < 50 && coverView.getDrawable() == null; i++) {
            settle();
        }
        Bitmap cover = ((BitmapDrawable) coverView.getDrawable()).getBitmap();
        // The 200 by 160 print turned by 90 degrees gives a cover 160 wide and 200 high.
        assertEquals(160, cover.getWidth());
        assertEquals(200, cover.getHeight());
        assertEquals(View.GONE, main.findViewById(R.id.mPhotoAlbumEmptyView).getVisibility());

        scanned.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CropPhotoEditActivity.class.getName(), open.getComponent().getClassName());
        // A default of -1 makes a missing ALBUMID extra fail the comparison.
        assertEquals(orig.getAlbumId(), open.getLongExtra("ALBUMID", -1));
    }

    @Test
    public void withoutAlbumsTheEmptyViewAndTheTabsOpenTheCamera() throws Exception {
        PhotoAbleMainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mPhotoAlbumEmptyView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mPhotoAlbumRecyclerView).getVisibility());
        // The first tab starts selected; tab3 only moves the selection and starts nothing, while
        // the scan-now button, tab2 and the fab each start the camera.
        assertTrue(main.findViewById(R.id.textview1).isSelected());

        main.findViewById(R.id.tab3).performClick();
        assertTrue(main.findViewById(R.id.textview3).isSelected());
        assertFalse(main.findViewById(R.id.textview1).isSelected());
        assertEquals(null, next(main));

        main.findViewById(R.id.btn_main_scannow).performClick();
        assertEquals(CameraActivity.class.getName(), next(main));
        main.findViewById(R.id.tab2).performClick();
        assertTrue(main.findViewById(R.id.textview2).isSelected());
        assertEquals(CameraActivity.class.getName(), next(main));
        main.findViewById(R.id.fab).performClick();
        assertEquals(CameraActivity.class.getName(), next(main));
    }

    @Test
    public void fromThreeAlbumsTheScanButtonsOpenTheBuyPageUntilAlbumsAreBought() throws Exception {
        // With two albums the fab still opens the camera; after a third is added and the screen is
        // rebuilt, all three scan entry points open the buy page with the more-albums type.
        album("a");
        album("b");
        PhotoAbleMainActivity main = startMain();
        main.findViewById(R.id.fab).performClick();
        assertEquals(CameraActivity.class.getName(), next(main));

        album("c");
        // A new activity is built so that it reads the three albums; the earlier one is left as it
        // is.
        main = startMain();
        for (int id : new int[]{R.id.fab, R.id.tab2, R.id.btn_main_scannow}) {
            main.findViewById(id).performClick();
            Intent buy = shadowOf(main).getNextStartedActivity();
            assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals(BuyType.MORE_ABLUMS, buy.getSerializableExtra(AppConfig.buyTypeKey));
        }

        // Marking the create-albums item as bought in preferences takes effect on the next tap,
        // without rebuilding the screen.
        PrefsUtil.putBoolean(main, AppConfig.skuCreateAlbums, true);
        main.findViewById(R.id.fab).performClick();
        assertEquals(CameraActivity.class.getName(), next(main));
    }

    @Test
    public void drawerItemsOpenTheirPages() throws Exception {
        PhotoAbleMainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Without the premium flag the item offers the upgrade page; the premium test below
        // expects another title and another target.
        assertEquals("Get the premium version", menu.findItem(R.id.nav_new_function).getTitle().toString());

        menu.performIdentifierAction(R.id.nav_help, 0);
        assertEquals(ScanCoachActivity.class.getName(), next(main));
        menu.performIdentifierAction(R.id.nav_new_function, 0);
        assertEquals(UpgradeActivity.class.getName(), next(main));

        menu.performIdentifierAction(R.id.nav_feedback, 0);
        // Feedback and policy open the in-app browser, with the address passed in the webUriString
        // extra; the feedback address carries the OS and app versions as query parameters.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowerActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUriString").startsWith("https://api.vendor.example/home/FeedMsg/?osver="));
        assertTrue(web.getStringExtra("webUriString").contains("&appver=1.0&"));
        menu.performIdentifierAction(R.id.nav_policy, 0);
        assertEquals("http://www.vendor.example/privacy.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("webUriString"));

        // The update item starts nothing and only shows the up-to-date toast.
        menu.performIdentifierAction(R.id.nav_update, 0);
        assertEquals(null, next(main));
        assertEquals(main.getString(R.string.stub_up_to_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forAPremiumUserTheNewFunctionItemShowsTheFeatures() throws Exception {
        // Set before the activity is built, so the drawer title is chosen from it when the screen
        // is created.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), AppConfig.skuAllBuy, true);
        PhotoAbleMainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("View features", menu.findItem(R.id.nav_new_function).getTitle().toString());
        menu.performIdentifierAction(R.id.nav_new_function, 0);
        assertEquals(ScanCoachActivity.class.getName(), next(main));
    }

    @Test
    public void theEditButtonRenamesAndDeletesAnAlbum() throws Exception {
        OrigPhotoInfo orig = scannedAlbum();
        PhotoAbleMainActivity main = startMain();
        // The layer file path is read before deletion so the test can check afterwards that the
        // file is gone from disk.
        String layerPath = am.getPhotosOfAlbum(orig.getAlbumId()).get(0).getPhotoPath();

        // The card's button opens the editor fragment in the drawer layout container.
        card(main, 0).findViewById(R.id.mButton).performClick();
        settle();
        // turning the phone recreates the screen, and the restored editor still saves
        main = controller.recreate().get();
        settle();
        // The editor is looked up again because the earlier instance belonged to the activity that
        // recreate destroyed.
        AlbumEditFragment editor = (AlbumEditFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
        View page = editor.getView();
        EditText name = (EditText) page.findViewById(R.id.edittext_albumname);
        // The scanned album has no stored name, so the field starts empty even though its card
        // shows Untitled album.
        assertEquals("", name.getText().toString());
        name.setText("Grandma");
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_settings).isVisible());
        // The toolbar action saves the name: it lands in the database, the editor leaves the back
        // stack and the card shows it.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        settle();
        assertEquals("Grandma", am.getAlbumDao().load(orig.getAlbumId()).getAlbumName());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Grandma", text(card(main, 0), R.id.mTVAlbumName));

        card(main, 0).findViewById(R.id.mButton).performClick();
        settle();
        editor = (AlbumEditFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
        // Deleting asks for confirmation; the positive button then removes the album, its
        // original, its layers and the layer file, and the empty view comes back.
        editor.getView().findViewById(R.id.btn_deletealbum).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, am.getAlbumDao().count());
        assertEquals(0, am.getOrigPhotoDao().count());
        assertEquals(0, am.getPhotoDao().count());
        assertFalse(new File(layerPath).exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mPhotoAlbumEmptyView).getVisibility());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }
}
