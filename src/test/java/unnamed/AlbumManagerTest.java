/*
 * Robolectric tests of AlbumManager's data jobs against the application's real greenDAO database
 * and files. Each test first empties the singleton by reflection, calls an asynchronous method
 * with a Rec callback, and then runs settle() so that the executor's work and the main-looper
 * posts that deliver results both complete. Assertions read either the Rec or the DAOs, and
 * detachAll is used where a fresh database read is needed. The cases cover start-up, card
 * detection and cropping, adding photos, year grouping, rename, move and delete, updates passed as
 * detached copies, re-cropping and rotation, AppConfig's purchase gates, and the corner-point
 * geometry.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;

import com.brinedor.model.PhotoByYearInfo;
import com.brinedor.paymodel.AppPayItemInfo;
import com.brinedor.photoable.PhotoAbleApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The data jobs through AlbumManager, with PhotoAbleApplication started by the host. */
@RunWith(RobolectricTestRunner.class)
public class AlbumManagerTest {
    /**
     * Background and card colours of the synthetic scans.
     */
    private static final int BACK = 0xFF404040;
    private static final int CARD = 0xFFE0C080;

    private PhotoAbleApplication app;
    private AlbumManager am;

    /** Records every result a call delivers: its messages, then the last success flag and data. */
    static class Rec<T> implements AlbumManager.Callback<T> {
        /**
         * Every message in delivery order, nulls included; the tests compare it against exact
         * progress lists.
         */
        final List<String> msgs = new ArrayList<>();
        boolean ok;
        T data;

        @Override
        public void onResult(boolean b, String msg, T d) {
            msgs.add(msg);
            ok = b;
            data = d;
        }
    }

    @Before
    public void setUp() throws Exception {
        Field f = AlbumManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = (PhotoAbleApplication) RuntimeEnvironment.getApplication();
        am = AlbumManager.getInstance();
    }

    /** Waits for the executor's queued work, then runs what it posted to the main looper. */
    private void settle() throws Exception {
        // A single round: it waits only for the work queued on the executor before the marker.
        // idle() then runs only the main-looper tasks that are due now, without moving the clock.
        CountDownLatch latch = new CountDownLatch(1);
        app.getDaoSession().getExecutor().execute(latch::countDown);
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 400x300 picture: a lighter 200x160 card at (100,60) on a plain dark background. */
    private static Bitmap scan(boolean withCard) {
        // With withCard false the picture is plain background, so card detection finds nothing.
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(BACK);
        if (withCard) {
            Paint p = new Paint();
            p.setColor(CARD);
            c.drawRect(100, 60, 300, 220, p);
        }
        return bm;
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(((expected >> shift) & 0xff), ((actual >> shift) & 0xff), 24);
        }
    }

    private static void assertQuad(ImageLayer l, float x0, float y0, float x1, float y1) {
        // Expects an axis-aligned rectangle within 2px. For example, (100, 60, 300, 220) means
        // top-left (100,60), bottom-left (100,220), top-right (300,60) and bottom-right (300,220).
        assertArrayEquals(new float[]{x0, y0, x0, y1, x1, y0, x1, y1},
                new float[]{l.getLtX(), l.getLtY(), l.getLbX(), l.getLbY(), l.getRtX(), l.getRtY(), l.getRbX(), l.getRbY()}, 2f);
    }

    private OrigPhotoInfo capture(Bitmap bm) throws Exception {
        Rec<OrigPhotoInfo> r = new Rec<>();
        // addOrigPhoto stores an original that belongs to no album yet.
        am.addOrigPhoto(bm, r);
        settle();
        assertTrue(r.ok);
        return r.data;
    }

    @Test
    public void startUpOpensTheDatabaseInTheDataFolderAndReportsAlbums() throws Exception {
        // The database file "notes-db" is already written in the data folder when the application
        // starts.
        assertTrue(new File(app.storageManager.getDataDir(), "notes-db").length() > 0);
        assertTrue(ImageLoader.getInstance().isInited());
        Rec<Boolean> r = new Rec<>();
        am.loadAll(r);
        settle();
        assertTrue(r.ok);
        // With no albums, loadAll reports success with data false.
        assertFalse(r.data);

        // A null id lets the insert assign one.
        AlbumInfo album = AlbumInfo.createEmpty(null);
        am.getAlbumDao().insert(album);
        am.loadAll(r);
        settle();
        assertTrue(r.data);
        assertTrue(am.hasAlbum(album.getId()));
    }

    @Test
    public void createAlbumFromBitmapCutsTheCardOut() throws Exception {
        Rec<OrigPhotoInfo> r = new Rec<>();
        am.createAlbumFromBitmap(scan(true), r);
        settle();
        // Progress is reported as these five steps, in this order, before the result.
        assertEquals(Arrays.asList("0", "20", "50", "80", "100"), r.msgs);
        assertTrue(r.ok);
        OrigPhotoInfo orig = r.data;
        assertEquals(1, am.getAlbumDao().count());
        assertEquals(1, am.getOrigPhotoDao().count());
        assertEquals(400, decode(orig.getOriPhotoPath()).getWidth());
        // The thumbnail path is the original's path plus ".jpg". Its width over 400 must equal
        // oriScale; a 200px thumbnail, for example, gives 0.5.
        assertEquals(orig.getOriPhotoPath() + ".jpg", orig.getOriPhotoShowPath());
        Bitmap thumb = decode(orig.getOriPhotoShowPath());
        assertEquals(orig.getOriScale(), thumb.getWidth() / 400f, 0.01f);

        List<ImageLayer> layers = am.getPhotosByOrigPhoto(orig.getId());
        assertEquals(1, layers.size());
        ImageLayer layer = layers.get(0);
        assertEquals(orig.getAlbumId(), layer.getAlbumId());
        // The detected corners match the drawn card at 100,60 to 300,220.
        assertQuad(layer, 100, 60, 300, 220);
        Bitmap cut = decode(layer.getPhotoPath());
        assertEquals(200, cut.getWidth(), 3);
        assertEquals(160, cut.getHeight(), 3);
        // Pixels 5px in from opposite corners match the card colour, so no background border was
        // kept.
        assertNear(CARD, cut.getPixel(5, 5));
        assertNear(CARD, cut.getPixel(cut.getWidth() - 5, cut.getHeight() - 5));
    }

    @Test
    public void picturesAddedToAnAlbumGetLayers() throws Exception {
        OrigPhotoInfo plain = capture(scan(false));
        assertEquals(400, plain.getPhotoWidth());
        assertTrue(new File(plain.getOriPhotoShowPath()).length() > 0);

        Rec<ArrayList<OrigPhotoInfo>> created = new Rec<>();
        am.createAlbumFromPhotos(new ArrayList<>(Arrays.asList(plain)), created);
        settle();
        // Here the progress text is formatted as floats, except the final "100".
        assertEquals(Arrays.asList("0.0", "40.0", "80.0", "100"), created.msgs);
        long albumId = plain.getAlbumId();
        assertTrue(am.hasAlbum(albumId));
        // no card in the picture: the middle half
        assertQuad(am.getPhotosByOrigPhoto(plain.getId()).get(0), 100, 75, 300, 225);

        OrigPhotoInfo card = capture(scan(true));
        Rec<ArrayList<OrigPhotoInfo>> added = new Rec<>();
        am.addPhotosToAlbum(new ArrayList<>(Arrays.asList(card)), am.getAlbum(albumId), added);
        settle();
        assertTrue(added.ok);
        assertQuad(am.getPhotosByOrigPhoto(card.getId()).get(0), 100, 60, 300, 220);

        Rec<OrigPhotoInfo> one = new Rec<>();
        am.addPhotoToAlbum(scan(true), albumId, one);
        settle();
        // Adding one photo to an existing album reports from "20" on.
        assertEquals(Arrays.asList("20", "40", "80", "100"), one.msgs);
        // The album holds three photos: the plain picture, the card picture and this one. A direct
        // query on the photo table confirms the count.
        assertEquals(3, am.countPhotos(albumId));
        assertEquals(albumId, one.data.getAlbumId());
        assertEquals(3, am.getPhotoDao().queryBuilder().where(
                com.brinedor.greendao.PhotoInfoDao.Properties.albumId.eq(albumId)).count());
    }

    @Test
    public void addPhotoToAnUnknownAlbumFailsAndStoresNothing() throws Exception {
        Rec<OrigPhotoInfo> r = new Rec<>();
        // A fresh database has no album 99, so the call fails and neither an original nor a layer
        // row is written.
        am.addPhotoToAlbum(scan(true), 99, r);
        settle();
        assertFalse(r.ok);
        assertEquals(0, am.getOrigPhotoDao().count());
        assertEquals(0, am.getPhotoDao().count());
    }

    private AlbumInfo albumWithYears(int... years) throws Exception {
        // Rows are inserted straight through the DAOs, with every layer marked selected.
        // loadAll(null) then refreshes the manager's cached albums, and the manager's copy is
        // returned.
        AlbumInfo album = AlbumInfo.createEmpty(null);
        am.getAlbumDao().insert(album);
        for (int y : years) {
            ImageLayer l = ImageLayer.createEmpty(null);
            l.setAlbumId(album.getId());
            l.setPhotoYear(y);
            l.setIsCurSelected(true);
            am.getPhotoDao().insert(l);
        }
        am.loadAll(null);
        settle();
        return am.getAlbum(album.getId());
    }

    @Test
    public void yearGroupsComeNewestFirstWithAHeaderEach() throws Exception {
        // The two 2005 photos share a single header, and the years come out newest first: 2010,
        // 2005, 1999.
        AlbumInfo album = albumWithYears(2005, 1999, 2010, 2005);
        Rec<List<PhotoByYearInfo>> r = new Rec<>();
        am.loadYearGroups(album.getId(), r);
        settle();
        StringBuilder sb = new StringBuilder();
        for (PhotoByYearInfo p : r.data) {
            sb.append(p.type == PhotoByYearInfo.PhotoType.HEADER ? "H" : "P").append(p.year).append(' ');
            // Headers carry no photo, and every grouped photo has its selection flag cleared.
            assertTrue(p.photo == null || !p.photo.getIsCurSelected());
        }
        assertEquals("H2010 P2010 H2005 P2005 P2005 H1999 P1999 ", sb.toString());
    }

    @Test
    public void renameMoveDeletePhotosAndDeleteAlbum() throws Exception {
        Rec<OrigPhotoInfo> made = new Rec<>();
        am.createAlbumFromBitmap(scan(true), made);
        settle();
        AlbumInfo from = am.getAlbum(made.data.getAlbumId());
        from.setAlbumName("Holidays");
        am.updateAlbum(from, new Rec<AlbumInfo>());
        settle();
        // The albums are reloaded before the check, so the new name must have reached the
        // database.
        am.loadAlbums(null);
        settle();
        assertEquals("Holidays", am.getAlbum(from.getId()).getAlbumName());

        AlbumInfo to = albumWithYears(2001);
        ImageLayer layer = am.getPhotosOfAlbum(from.getId()).get(0);
        // The source album's background points at the layer being moved, and the move must clear
        // it to "".
        from.setBgimagePath(layer.getPhotoPath());
        Rec<List<PhotoByYearInfo>> moved = new Rec<>();
        am.movePhotosToAlbum(from.getId(), to.getId(), Arrays.asList(layer), moved);
        settle();
        assertTrue(moved.data.isEmpty());
        assertEquals("", am.getAlbum(from.getId()).getBgimagePath());
        // The target keeps its one photo from albumWithYears and gains the moved one, for 2 in
        // all.
        assertEquals(2, am.countPhotos(to.getId()));
        assertEquals(to.getId().longValue(), am.getPhotoDao().load(layer.getId()).getAlbumId());

        String path = layer.getPhotoPath();
        to.setBgimagePath(path);
        // Deletes both of the target's layers, removing the file and clearing the background path
        // that pointed at it.
        am.deletePhotos(am.getPhotosOfAlbum(to.getId()), new Rec<List<ImageLayer>>());
        settle();
        assertFalse(new File(path).exists());
        assertEquals("", am.getAlbum(to.getId()).getBgimagePath());
        assertEquals(0, am.getPhotoDao().count());

        // The original is fetched before the album is deleted, so its file path can be checked
        // afterwards.
        OrigPhotoInfo orig = am.getOrigPhoto(made.data.getId());
        am.deleteAlbum(from, new Rec<AlbumInfo>());
        settle();
        assertFalse(am.hasAlbum(from.getId()));
        assertFalse(new File(orig.getOriPhotoPath()).exists());
        // Only the target album remains, and deleting the album also removed its originals.
        assertEquals(1, am.getAlbumDao().count());
        assertEquals(0, am.getOrigPhotoDao().count());
    }

    @Test
    public void updatesWithCopiesPastId127ReplaceTheCachedEntries() throws Exception {
        // ids past 127 are different Long objects even when equal
        am.getAlbumDao().insert(AlbumInfo.createEmpty(200L));
        // With rows at id 200 already stored, SQLite assigns the rows made next ids from 201 up.
        // Long objects above 127 are not cached, so equal ids can be different objects.
        am.getOrigPhotoDao().insert(OrigPhotoInfo.createEmpty(200L));
        am.getPhotoDao().insert(ImageLayer.createEmpty(200L));
        Rec<OrigPhotoInfo> made = new Rec<>();
        am.createAlbumFromBitmap(scan(true), made);
        settle();
        AlbumInfo to = albumWithYears(2001);
        long layerId = am.getPhotosByOrigPhoto(made.data.getId()).get(0).getId();
        // After detachAll, each load returns a new object that is not the one the manager caches.
        // The updates below must still replace the cached entries, which getAlbum and getOrigPhoto
        // then return.
        am.getAlbumDao().detachAll();
        am.getOrigPhotoDao().detachAll();
        am.getPhotoDao().detachAll();

        AlbumInfo album = am.getAlbumDao().load(made.data.getAlbumId());
        album.setAlbumName("Copy");
        am.updateAlbum(album, new Rec<AlbumInfo>());
        OrigPhotoInfo orig = am.getOrigPhotoDao().load(made.data.getId());
        am.updateOrigPhoto(orig, am.getPhotosByOrigPhoto(orig.getId()), 90f, new Rec<String>());
        ImageLayer layer = am.getPhotoDao().load(layerId);
        am.movePhotosToAlbum(album.getId(), to.getId(), Arrays.asList(layer), new Rec<List<PhotoByYearInfo>>());
        // The three queued calls run in order before this single settle.
        settle();
        assertEquals("Copy", am.getAlbum(album.getId()).getAlbumName());
        assertEquals(90f, am.getOrigPhoto(orig.getId()).getPhotoDegree(), 0f);
        assertEquals(2, am.countPhotos(to.getId()));
    }

    @Test
    public void recropOneLayerAndSaveAnOriginalsRotation() throws Exception {
        Rec<OrigPhotoInfo> made = new Rec<>();
        am.createAlbumFromBitmap(scan(true), made);
        settle();
        OrigPhotoInfo orig = made.data;
        ImageLayer layer = am.getPhotosByOrigPhoto(orig.getId()).get(0);
        // a new 100x50 crop over the background, left of the card
        layer.setLtX(0); layer.setLtY(0); layer.setLbX(0); layer.setLbY(50);
        layer.setRtX(100); layer.setRtY(0); layer.setRbX(100); layer.setRbY(50);
        Rec<ImageLayer> r = new Rec<>();
        am.updatePhotoFile(orig, layer, r);
        settle();
        assertTrue(r.ok);
        Bitmap cut = decode(layer.getPhotoPath());
        // The new 100x50 crop is re-cut from the original: width 100 ± 2, with background at its
        // centre (50,25).
        assertEquals(100, cut.getWidth(), 2);
        assertNear(BACK, cut.getPixel(50, 25));
        // The new corner is also written to the layer's row.
        assertEquals(100f, am.getPhotoDao().load(layer.getId()).getRtX(), 0f);

        Rec<String> rot = new Rec<>();
        // A rotation of 90 degrees is saved on the original and on each of its layers, read back
        // from the database after detachAll.
        am.updateOrigPhoto(orig, am.getPhotosByOrigPhoto(orig.getId()), 90f, rot);
        settle();
        assertTrue(rot.ok);
        am.getOrigPhotoDao().detachAll();
        am.getPhotoDao().detachAll();
        assertEquals(90f, am.getOrigPhotoDao().load(orig.getId()).getPhotoDegree(), 0f);
        assertEquals(90f, am.getPhotoDao().load(layer.getId()).getPhotoDegree(), 0f);
    }

    @Test
    public void payGatesAreOpenUntilBoughtAndExportsAddUp() {
        assertTrue(AppConfig.canCreateAlbum(app));
        assertTrue(AppConfig.canExportAlbum(app));
        assertTrue(AppConfig.canUseFilters(app));
        // With no purchase stored, all four gates return true.
        assertTrue(AppConfig.hasUnpurchasedFeature(app));
        List<AppPayItemInfo> items = am.getPayItems();
        assertEquals(11, items.size());
        for (AppPayItemInfo item : items) {
            // Of the 11 items, those with id 4 and up need buying.
            assertEquals(item.id >= 4, item.needbuy);
        }
        AppConfig.addExportCount(app, 2);
        AppConfig.addExportCount(app, 3);
        // Export counts accumulate: 2 + 3 = 5.
        assertEquals(5, AppConfig.getExportCount(app));
    }

    @Test
    public void aStoredPurchaseClosesItsGates() {
        // A stored skuFilters purchase turns canUseFilters false, leaves canCreateAlbum true, and
        // clears needbuy on every item.
        PrefsUtil.putBoolean(app, AppConfig.skuFilters, true);
        assertFalse(AppConfig.canUseFilters(app));
        assertTrue(AppConfig.canCreateAlbum(app));
        for (AppPayItemInfo item : am.getPayItems()) {
            assertFalse(item.needbuy);
        }
        // skuAllBuy then turns every remaining gate false.
        PrefsUtil.putBoolean(app, AppConfig.skuAllBuy, true);
        assertFalse(AppConfig.hasUnpurchasedFeature(app));
        assertFalse(AppConfig.canCreateAlbum(app));
        assertFalse(AppConfig.canExportAlbum(app));
    }

    @Test
    public void cornerPointsRunAroundTheEdgeInTheTurnedFrame() {
        ImageLayer l = new ImageLayer();
        l.setLtX(10); l.setLtY(20); l.setRtX(50); l.setRtY(20);
        l.setRbX(50); l.setRbY(60); l.setLbX(10); l.setLbY(60);
        // Points come back in the order top-left, top-right, bottom-right, bottom-left. The last
        // two arguments are the width and height of the turned frame. A factor of 2 doubles
        // (10,20) to (20,40). At 90 degrees, (x,y) becomes (300 - y, x), so (10,20) becomes
        // (280,10); at 180 it becomes (200 - x, 300 - y); at 270 it becomes (y, 200 - x).
        assertPoints(l.getCornerPoints(2, 0, 200, 300), 20, 40, 100, 40, 100, 120, 20, 120);
        assertPoints(l.getCornerPoints(1, 90, 300, 200), 280, 10, 280, 50, 240, 50, 240, 10);
        assertPoints(l.getCornerPoints(1, 180, 200, 300), 190, 280, 150, 280, 150, 240, 190, 240);
        assertPoints(l.getCornerPoints(1, 270, 300, 200), 20, 190, 20, 150, 60, 150, 60, 190);
        // the tap hit-test: inside the turned corners, not inside the unturned ones
        List<PointF> p = l.getCornerPoints(1, 90, 300, 200);
        // (260,30) lies in the turned box, x 240..280 and y 10..50. (30,40) lies in the unturned
        // box but outside the turned one.
        assertTrue(GeometryUtils.isPointInQuadrilateral(p.get(0), p.get(1), p.get(2), p.get(3), new PointF(260, 30)));
        assertFalse(GeometryUtils.isPointInQuadrilateral(p.get(0), p.get(1), p.get(2), p.get(3), new PointF(30, 40)));
    }

    private static void assertPoints(List<PointF> pts, float... xy) {
        // Flattens the four points into x,y pairs and compares them within 0.001.
        float[] got = new float[8];
        for (int i = 0; i < 4; i++) {
            got[2 * i] = pts.get(i).x;
            got[2 * i + 1] = pts.get(i).y;
        }
        assertArrayEquals(xy, got, 0.001f);
    }
}
