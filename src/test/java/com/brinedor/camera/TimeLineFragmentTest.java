/*
 * Exercises the album time line in CropPhotoEditActivity under Robolectric: grouping by year,
 * select mode, move, export, delete, the camera button and closing. Each test resets the
 * AlbumManager instance, builds albums through the same AlbumManager calls the camera uses, then
 * opens the activity with the "ALBUMID" extra. Album work finishes on the DaoSession executor and
 * the main looper, so every build, open and tap is followed by settle, and shown renders the grid
 * as a short string for the asserts.
 */
package com.brinedor.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoedit.CropPhotoEditActivity;
import com.brinedor.photoedit.CropPhotoEditFragment;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;

/**
 * The album time line as the app opens it: albums made through AlbumManager as the camera makes
 * them, CropPhotoEditActivity started with the main screen's "ALBUMID" extra, taps on its views.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineFragmentTest {
    private PhotoAbleApplication app;
    private AlbumManager am;
    /**
     * Set by open; each call replaces it with a newly built activity.
     */
    private CropPhotoEditActivity act;

    @Before
    public void setUp() throws Exception {
        Field f = AlbumManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clears the private static instance so an earlier test's albums are not reused.
        f.set(null, null);
        app = (PhotoAbleApplication) RuntimeEnvironment.getApplication();
        am = AlbumManager.getInstance();
    }

    /**
     * The same 400x300 scene the camera tests use, a 200x160 card on a dark background, as a
     * Bitmap rather than a file.
     */
    private static Bitmap scan() {
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(0xFF404040);
        Paint p = new Paint();
        p.setColor(0xFFE0C080);
        c.drawRect(100, 60, 300, 220, p);
        return bm;
    }

    /** An album of one scanned photo per year, the years set as the information page sets them. */
    private long album(int... years) {
        final List<OrigPhotoInfo> made = new ArrayList<>();
        AlbumManager.Callback<OrigPhotoInfo> keep = (ok, msg, o) -> { if (ok && o != null) made.add(o); };
        // The first photo always creates the album, even with no years; settle lets the callback
        // add it to made before its album id is read.
        am.createAlbumFromBitmap(scan(), keep);
        settle();
        long id = made.get(0).getAlbumId();
        for (int i = 1; i < years.length; i++) {
            am.addPhotoToAlbum(scan(), id, keep);
            settle();
        }
        List<ImageLayer> layers = am.getPhotosOfAlbum(id);
        // Years are set by index in getPhotosOfAlbum's order; album(2001, 2010, 2010) makes three
        // photos, one in 2001 and two in 2010.
        for (int i = 0; i < years.length; i++) {
            layers.get(i).setPhotoYear(years[i]);
            am.updatePhoto(layers.get(i), null);
        }
        settle();
        return id;
    }

    private void open(long albumId) {
        Intent intent = new Intent(app, CropPhotoEditActivity.class).putExtra("ALBUMID", albumId);
        act = Robolectric.buildActivity(CropPhotoEditActivity.class, intent).setup().get();
        settle();
    }

    private void settle() {
        waitFor(null);
    }

    /** Runs the data executor, the main looper, its clock and the other threads until done holds (null: until all is quiet). */
    private void waitFor(BooleanSupplier done) {
        try {
            // Without done the loop ends after 6 rounds in a row that began with the main looper
            // idle; with done it ends once done holds. Either way it stops after 400 rounds
            // without failing, so callers assert afterwards.
            for (int quiet = 0, i = 0; (done != null || quiet < 6) && i < 400 && (done == null || !done.getAsBoolean()); i++) {
                CountDownLatch latch = new CountDownLatch(1);
                app.getDaoSession().getExecutor().execute(latch::countDown);
                assertTrue(latch.await(30, TimeUnit.SECONDS));
                // Idleness is read before the clock moves, so a round that found queued work
                // resets quiet to 0.
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(15);
                quiet = idle ? quiet + 1 : 0;
            }
        } catch (InterruptedException e) {
            // Rethrown unchecked so settle and waitFor need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private RecyclerView grid() {
        return act.findViewById(R.id.time_line_recyclerview);
    }

    /** The grid as it shows: "H<year>" per header, "P" per photo, "p" per selected photo. */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid().getChildCount(); i++) {
            View v = grid().getChildAt(i);
            TextView year = v.findViewById(R.id.time_year);
            // Headers are the views holding time_year; other cells count as selected when
            // single_photo_selected is shown, e.g. "H2010 p P H2001 P".
            sb.append(year != null ? "H" + year.getText()
                    : v.findViewById(R.id.single_photo_selected).isShown() ? "p" : "P").append(' ');
        }
        return sb.toString().trim();
    }

    private void tapCell(int pos) {
        // Positions count headers too: in "H2010 P P H2001 P", position 2 is the second 2010
        // photo; a position not laid out has no view holder and the tap throws.
        grid().findViewHolderForAdapterPosition(pos).itemView.performClick();
        settle();
    }

    private void tap(View v) {
        assertTrue(v.performClick());
        settle();
    }

    /** The toolbar's action item, as the user sees and taps it. */
    private TextView menuItem() {
        // Searching depth-first, the first TextView under the toolbar is taken as the action item.
        return find(act.findViewById(R.id.time_line_toolbar), TextView.class);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The view itself is checked before its children; null comes back when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private String toast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void yearsShowNewestFirstInThreeColumnsAndATapOpensThePagerOnThePhoto() {
        open(album(2001, 2010, 2010));
        // Newest year first: the 2010 header with two photos, then 2001 with one.
        assertEquals("H2010 P P H2001 P", shown());
        int width = grid().getWidth();
        // A header spans the row at over 90% of the width, a photo is under a third, and the two
        // 2010 photos share a top, so cells sit three to a row.
        assertTrue(grid().getChildAt(0).getWidth() > width * 9 / 10);
        assertTrue(grid().getChildAt(1).getWidth() < width / 3);
        assertEquals(grid().getChildAt(1).getTop(), grid().getChildAt(2).getTop());
        ImageView cell = grid().getChildAt(4).findViewById(R.id.single_photo_image);
        waitFor(() -> cell.getDrawable() != null);
        // Cell 4 is the 2001 photo; its bitmap is the 200-pixel-wide card cut, within 3 px.
        assertEquals(200, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth(), 3);

        // A tap outside select mode swaps in CropPhotoEditFragment, with its pager on position 2.
        tapCell(2);
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.framecontianer) instanceof CropPhotoEditFragment);
        RecyclerViewPager pager = act.findViewById(R.id.imageviewpager);
        assertEquals(2, pager.getCurrentPosition());
    }

    @Test
    public void theToolbarItemTogglesSelectModeWithItsBottomBar() {
        open(album(2001, 2010));
        assertEquals("Select", menuItem().getText().toString());
        tap(menuItem());
        assertEquals("Cancel", menuItem().getText().toString());
        assertTrue(act.findViewById(R.id.btn_move).isShown());
        tapCell(1);
        tapCell(3);
        // Positions 1 and 3 are the photos under 2010 and 2001; tapping 3 again unselects it, and
        // no pager opens in select mode.
        assertEquals("H2010 p H2001 p", shown());
        tapCell(3);
        assertEquals("H2010 p H2001 P", shown());
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.framecontianer) instanceof TimeLineFragment);

        tap(menuItem());
        assertEquals("Select", menuItem().getText().toString());
        // Leaving select mode removes the bottom bar and clears the selection.
        assertNull(act.findViewById(R.id.btn_move));
        assertEquals("H2010 P H2001 P", shown());
    }

    private void select(int... positions) {
        tap(menuItem());
        // With no positions this only enters select mode.
        for (int pos : positions) tapCell(pos);
    }

    /** Taps the bottom bar's move button and picks the album at row on the move page; gives the albums listed. */
    private int moveTo(int row) {
        tap(act.findViewById(R.id.btn_move));
        ListView list = act.findViewById(R.id.move_to_list);
        // Counted before the click, since the move page closes once an album is picked.
        int listed = list.getChildCount();
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
        return listed;
    }

    @Test
    public void moveSendsTheSelectedPhotosToThePickedAlbum() {
        long from = album(2001, 2010, 2010);
        long to = album(1999);
        open(from);
        select(1);
        ImageLayer moved = am.getPhotosOfAlbum(from).get(1);
        // The move page lists both albums, and row 1 is the target here.
        assertEquals(2, moveTo(1));
        assertEquals("Moved", toast());
        assertNull(act.findViewById(R.id.move_to_list));
        assertEquals("H2010 P H2001 P", shown());
        // The moved photo's row now points at the target, which holds 2 photos, and each album's
        // latest photo still belongs to it.
        assertEquals(to, am.getPhotoDao().load(moved.getId()).getAlbumId());
        assertEquals(2, am.getPhotosOfAlbum(to).size());
        assertEquals(from, am.getLatestPhoto(from).getAlbumId());
        assertEquals(to, am.getLatestPhoto(to).getAlbumId());
    }

    @Test
    public void movingToTheSameAlbumOnlyClearsTheSelection() {
        long from = album(2001, 2010);
        album(1999);
        open(from);
        select(1);
        // Row 0 is the current album here, so nothing moves and no toast appears; only the
        // selection is cleared.
        moveTo(0);
        assertEquals("H2010 P H2001 P", shown());
        assertEquals(2, am.getPhotosOfAlbum(from).size());
        assertNull(toast());
    }

    private File[] exported() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoAble").listFiles();
        // listFiles gives null when Pictures/PhotoAble does not exist yet, counted here as no
        // files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void exportSavesTheSelectedPhotosAsJpegsToPicturesAndCountsThem() {
        open(album(2001, 2010, 2010));
        // Positions 1 and 4 are one 2010 photo and the 2001 photo.
        select(1, 4);
        int before = exported().length;
        tap(act.findViewById(R.id.btn_download));
        waitFor(() -> toast() != null);
        assertEquals("Saved to gallery", toast());
        // Each selected photo becomes one JPEG of the 200-pixel-wide card, the export count rises
        // by 2 and the selection is cleared.
        assertEquals(before + 2, exported().length);
        for (File f : exported()) {
            assertEquals(200, BitmapFactory.decodeFile(f.getPath()).getWidth(), 3);
        }
        assertEquals(2, AppConfig.getExportCount(app));
        assertEquals("H2010 P P H2001 P", shown());
    }

    @Test
    public void exportNeedsASelectionAndPastTheLimitOpensTheBuyPage() {
        open(album(2001, 2010));
        select();
        tap(act.findViewById(R.id.btn_download));
        // Export with nothing selected only shows a toast.
        assertEquals("No photo selected", toast());

        // Raising the count to exportLimit makes the next export open the buy page for
        // MORE_EXPORT, saving nothing and leaving the count at exportLimit.
        AppConfig.addExportCount(app, AppConfig.exportLimit);
        int before = exported().length;
        tapCell(1);
        tap(act.findViewById(R.id.btn_download));
        Intent buy = shadowOf(act).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(BuyType.MORE_EXPORT, buy.getSerializableExtra(AppConfig.buyTypeKey));
        assertEquals(before, exported().length);
        assertEquals(AppConfig.exportLimit, AppConfig.getExportCount(app));
    }

    @Test
    public void deleteRemovesTheSelectedPhotosFilesAndRows() {
        long id = album(2001, 2010, 2010, 2001);
        open(id);
        // The grid is "H2010 P P H2001 P P", so positions 2 and 5 are the second photo of each
        // year.
        select(2, 5);
        List<ImageLayer> layers = am.getPhotosOfAlbum(id);
        tap(act.findViewById(R.id.btn_delete));
        assertEquals("Deleted", toast());
        assertEquals("H2010 P H2001 P", shown());
        assertEquals(2, am.getPhotoDao().count());
        assertEquals(2, am.getPhotosOfAlbum(id).size());
        for (int i = 0; i < 4; i++) {
            // The layers were read before the delete; the first two keep their files, the last two
            // lose them, and only 2 rows remain.
            assertEquals(i < 2, new File(layers.get(i).getPhotoPath()).exists());
        }
    }

    @Test
    public void theFabOpensTheCameraForTheAlbumAndComingBackReloads() {
        long id = album(2001);
        open(id);
        tap(act.findViewById(R.id.time_line_fab));
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera intent carries the album's id under albumIdKey; -1 marks it missing.
        assertEquals(id, camera.getLongExtra(AppConfig.albumIdKey, -1));

        am.addPhotoToAlbum(scan(), id, null);
        settle();
        // A photo added while the camera was open shows once the OK result reloads the time line.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        // a new scan has no year yet: it shows under a header without one
        assertEquals("H2001 P H P", shown());
    }

    @Test
    public void atTheAlbumLimitTheFabOpensTheBuyPage() {
        long id = album(2001);
        for (int i = 0; i < AppConfig.maxSelectCount - 2; i++) {
            ImageLayer l = ImageLayer.createEmpty(null);
            l.setAlbumId(id);
            l.setPhotoYear(2001);
            am.getPhotoDao().insert(l);
        }
        // With the scanned photo the album now holds maxSelectCount - 1 photos; these rows went
        // straight into the DAO, so AlbumManager reloads before the time line opens.
        am.loadAll(null);
        settle();
        open(id);
        tap(act.findViewById(R.id.time_line_fab));
        Intent buy = shadowOf(act).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(BuyType.MORE_ABLUMS, buy.getSerializableExtra(AppConfig.buyTypeKey));
    }

    @Test
    public void upAndBackCloseTheTimeLineAndTheActivity() {
        long id = album(2001);
        open(id);
        // The first ImageButton under the toolbar is taken as the up button.
        tap(find(act.findViewById(R.id.time_line_toolbar), ImageButton.class));
        assertTrue(act.isFinishing());

        open(id);
        // Back is sent as a key event, then settle lets the activity finish.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(act.isFinishing());
    }
}
