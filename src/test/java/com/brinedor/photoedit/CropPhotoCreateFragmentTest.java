/*
 * Robolectric tests of the crop page, run on the EditFlowTest harness, which seeds an album of
 * scanned prints and opens the photo pager. The private helpers turn a point given in the original
 * print's own pixels into view or window coordinates, using the photo view's display rectangle.
 * That way gestures and colour probes land on the same print pixel whatever zoom the page applies.
 * One test re-crops an existing photo by dragging a corner and then deletes it. The other works on
 * the whole original: it selects, adds and rotates the photos cut from it.
 */
package com.brinedor.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.camera.TimeLineFragment;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoviewlib.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;

/** The crop page: re-cropping one photo, and editing the photos cut from one original. */
@RunWith(RobolectricTestRunner.class)
public class CropPhotoCreateFragmentTest extends EditFlowTest {
    /**
     * Opaque colour of the scanned card; results are compared with it and with BACK through
     * assertNear.
     */
    private static final int CARD = 0xFFE0C080;

    /** Where the photo view draws the picture, in its own coordinates. */
    private RectF shownRect() {
        // displayRect is the rectangle, in the view's coordinates, that the photo view currently
        // draws the bitmap into; every conversion below starts from it.
        return PhotoView.getImageViewInfo(view(R.id.showiamgeview)).displayRect;
    }

    private static void event(View v, int action, long t, float x, float y) {
        // One single-pointer event at time t. It is recycled after dispatch because obtained
        // events come from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the confirm mask's corner at original pixel (x0,y0) to (x1,y1). */
    private void drag(float x0, float y0, float x1, float y1) {
        View mask = view(R.id.confirmmaskview1);
        RectF r = shownRect();
        // Scale from original pixels to view pixels, taking the original as 400 wide. For a
        // display rect 800 wide, s is 2, so original pixel (100,60) is touched at (left+200,
        // top+120).
        float s = r.width() / 400;
        // DOWN, MOVE and UP share one down time and are 50 ms apart, so the mask sees one drag
        // rather than separate taps.
        long t = SystemClock.uptimeMillis();
        event(mask, MotionEvent.ACTION_DOWN, t, r.left + x0 * s, r.top + y0 * s);
        event(mask, MotionEvent.ACTION_MOVE, t + 50, r.left + x1 * s, r.top + y1 * s);
        event(mask, MotionEvent.ACTION_UP, t + 100, r.left + x1 * s, r.top + y1 * s);
        settle();
    }

    /** Where original pixel (x,y) lies in the window. */
    private PointF inWindow(float x, float y) {
        RectF r = shownRect();
        float s = r.width() / 400;
        int[] at = new int[2];
        // The view's window offset is added so the point can be dispatched through the activity
        // and matched against a snapshot of the page.
        view(R.id.showiamgeview).getLocationInWindow(at);
        return new PointF(at[0] + r.left + x * s, at[1] + r.top + y * s);
    }

    /** A user's tap on the original at original pixel (x,y), sent through the window. */
    private void tapOriginal(float x, float y) {
        PointF p = inWindow(x, y);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0);
        // Dispatched to the activity rather than a view, so the window routes the tap as it would
        // a user's.
        act.dispatchTouchEvent(down);
        act.dispatchTouchEvent(up);
        settle();
    }

    /** The colour that the page shows over original pixel (x,y). */
    private int onPage(float x, float y) {
        View page = top().getView();
        // Draws the whole page into an offscreen bitmap, then reads the pixel at the window point
        // shifted back into the page's own coordinates.
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        PointF p = inWindow(x, y);
        int[] origin = new int[2];
        page.getLocationInWindow(origin);
        return shot.getPixel((int) (p.x - origin[0]), (int) (p.y - origin[1]));
    }

    @Test
    public void recropSavesTheDraggedCornersAndCutsAgain() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        ImageLayer layer = am.getPhotosOfAlbum(albumId).get(0);
        tap(R.id.cropbutton);
        assertTrue(top() instanceof CropPhotoCreateFragment);
        assertEquals(View.VISIBLE, view(R.id.confirmmaskview1).getVisibility());
        // zoomed to the photo: the card fills the view's width
        RectF r = shownRect();
        // Half the displayed original's width equals the view width (within 2 px), so the card,
        // the half-width region of the 400-pixel original, spans the view.
        assertEquals(view(R.id.showiamgeview).getWidth(), r.width() / 2, 2);

        // Moves the corner at (100,60) to (40,30). The saved layer then starts at (40,30) but
        // keeps right-bottom x at 300, so the new cut has background at its top-left and card at
        // its bottom-right.
        drag(100, 60, 40, 30);
        tap(R.id.rightbutton);
        assertTrue(top() instanceof CropPhotoEditFragment);
        ImageLayer saved = stored(layer);
        assertEquals(40, saved.getLtX(), 2);
        assertEquals(30, saved.getLtY(), 2);
        assertEquals(300, saved.getRbX(), 2);
        Bitmap cut = decode(saved.getPhotoPath());
        assertNear(BACK, cut.getPixel(3, 3));
        assertNear(CARD, cut.getPixel(cut.getWidth() - 5, cut.getHeight() - 5));
        assertNear(BACK, shown().getPixel(3, 3));

        // the cross deletes the photo; the album is empty, so the pager closes too
        tap(R.id.cropbutton);
        tap(R.id.cancelbutton);
        assertEquals(0, am.getPhotoDao().count());
        assertTrue(am.getPhotosOfAlbum(albumId).isEmpty());
        assertTrue(top() instanceof TimeLineFragment);
    }

    @Test
    public void editTheOriginalSelectsAddsAndTurns() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        OrigPhotoInfo orig = am.getOrigPhoto(am.getPhotosOfAlbum(albumId).get(0).getOriPhotoId());
        tap(R.id.shodeletecontainer);
        assertEquals(View.VISIBLE, view(R.id.createmaskview).getVisibility());
        // the card's quad is outlined, and the print shows undimmed inside it
        assertNear(CARD, onPage(200, 140));

        // inside the card: its photo is selected and zoomed to
        tapOriginal(200, 140);
        assertEquals(View.VISIBLE, view(R.id.confirmmaskview1).getVisibility());
        back();
        assertEquals(View.GONE, view(R.id.confirmmaskview1).getVisibility());

        // near the corner: a new square, a fifth of the shorter side, kept 20dp from the edges
        tapOriginal(5, 5);
        assertEquals(View.VISIBLE, view(R.id.confirmmaskview1).getVisibility());
        tap(R.id.rightbutton);
        List<ImageLayer> layers = am.getPhotosByOrigPhoto(orig.getId());
        assertEquals(2, layers.size());
        ImageLayer added = stored(layers.get(1));
        // The original is 400 by 300, so a fifth of its shorter side is 60. The square is pushed
        // in to start at 20 and spans 20 to 80, giving a cut 60 wide whose centre is background
        // because (5,5) lies outside the card.
        assertEquals(20, added.getLtX(), 1);
        assertEquals(80, added.getRbX(), 1);
        assertEquals(80, added.getRbY(), 1);
        Bitmap cut = decode(added.getPhotoPath());
        assertEquals(60, cut.getWidth(), 2);
        assertNear(BACK, cut.getPixel(30, 30));

        tap(R.id.refreshbutton);
        RectF turned = shownRect();
        // After one quarter turn the displayed original is 300 wide and 400 high.
        assertEquals(300f / 400, turned.width() / turned.height(), 0.02);
        back();
        assertTrue(top() instanceof CropPhotoEditFragment);
        // detachAll empties the DAO's identity cache, so load reads the stored row. This shows the
        // 90° turn was written for the original and for the added photo.
        am.getOrigPhotoDao().detachAll();
        assertEquals(90f, am.getOrigPhotoDao().load(orig.getId()).getPhotoDegree(), 0f);
        assertEquals(90f, stored(added).getPhotoDegree(), 0f);
        // Back on the pager, the adapter holds both photos cut from the original.
        assertEquals(2, ((CropPhotoEditFragment) top()).adapter.getItemCount());
    }
}
