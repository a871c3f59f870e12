/*
 * Robolectric tests that drive the editor's photo information page through the helpers of
 * EditFlowTest. Each test builds an album from one synthetic scan, opens its photo, opens the
 * information page, acts on its views and then reads the database row again with stored(). The
 * first test fills in the fields and picks a year and season in a dialog. The second renders an
 * AbleEditText into a bitmap to find where a drawable lands and taps it there. The third starts
 * the map activity, feeds it a location fix and a tap, and lets the PlaceGeocoder shadow supply
 * the address; the test and the activity share that shadow's static fields.
 */
package com.brinedor.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinedor.googlemap.GoogleMapMainActivity;
import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ImageLayer;

/** The information page: title, people, year and season, and the place picked on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropPhotoInfomationFragmentTest.PlaceGeocoder.class)
public class CropPhotoInfomationFragmentTest extends EditFlowTest {
    /**
     * ARGB colour of the card drawn into every scan. It differs from EditFlowTest.BACK, so the
     * card can be told apart from the background.
     */
    private static final int CARD = 0xFFE0C080;

    /**
     * Sets the text directly on the top page's EditText; it does not call settle(), so listeners
     * that post work have not run yet.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Depth-first search for the first NumberPicker under v. When one is found, index 0 returns it
     * and index i returns its parent's i-th child, so the dialog's wheels must be siblings; the
     * cast throws if that child is not a NumberPicker. Returns null when the tree holds no
     * NumberPicker.
     */
    private static NumberPicker wheel(View v, int i) {
        if (v instanceof NumberPicker) {
            return i == 0 ? (NumberPicker) v : (NumberPicker) ((ViewGroup) v.getParent()).getChildAt(i);
        }
        // The instanceof test stops the loop before any cast on a leaf view, and a leaf that is
        // not a picker falls through to null.
        for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
            NumberPicker found = wheel(((ViewGroup) v).getChildAt(c), i);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The host's geocoder, answering with the test's places and noting what it was asked. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, because Robolectric creates its own shadow instance and the test must reach the
         * same list. It starts empty, so a lookup made before the test sets it gets no address.
         */
        static List<Address> places = new ArrayList<>();
        /**
         * Latitude and longitude of the last lookup, or null until the first call.
         */
        static double[] asked;

        /**
         * Records the point and returns places as it is; maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked = new double[]{latitude, longitude};
            return places;
        }
    }

    @Test
    public void informationIsPickedSavedAndLabelsThePhoto() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        ImageLayer layer = am.getPhotosOfAlbum(albumId).get(0);
        tap(R.id.addinformationlayout);
        type(R.id.edittext_title, "Wedding");
        type(R.id.edittext_person, "Ann and Bob");

        tap(R.id.edittext_datetime);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheels = picker.getWindow().getDecorView();
        // The picker opens on 2000. getValue is an index into the displayed values, not the year
        // itself.
        assertEquals("2000", wheel(wheels, 0).getDisplayedValues()[wheel(wheels, 0).getValue()]);
        // Index 1999 - 1800 = 199, which assumes the displayed list starts at 1800 and runs one
        // year per entry, matching the "2000" checked above at index 200.
        wheel(wheels, 0).setValue(1999 - 1800);
        // Season index 3, which the check below expects to show as "Winter".
        wheel(wheels, 1).setValue(3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Winter 1999", text(R.id.edittext_datetime));
        assertEquals(View.GONE, view(R.id.vMasker).getVisibility());

        // The share action saves and returns to the edit page, whose label joins the title and the
        // "season year" text with a newline.
        menu(R.id.action_share);
        assertTrue(top() instanceof CropPhotoEditFragment);
        assertEquals("Wedding\nWinter 1999", text(R.id.addtextview));
        // stored() reloads the row from the database, so this checks what was saved, not the
        // object in memory.
        ImageLayer saved = stored(layer);
        assertEquals("Wedding", saved.getPhotoTitle());
        assertEquals("Ann and Bob", saved.getPhotoPersonStr());
        assertEquals(1999, saved.getPhotoYear());
        assertEquals("Winter", saved.getPhotoSeason());

        // the up arrow leaves without saving; empty fields keep what was stored
        tap(R.id.addinformationlayout);
        type(R.id.edittext_title, "Other");
        // up() leaves the page before saving, so "Other" must never reach the row.
        up();
        assertEquals("Wedding", stored(layer).getPhotoTitle());
        tap(R.id.addinformationlayout);
        type(R.id.edittext_title, "");
        menu(R.id.action_share);
        assertEquals("Wedding", stored(layer).getPhotoTitle());
    }

    /** The centre of the pixels of that colour where the view draws itself. */
    private static Point drawn(View v, int colour) {
        // Renders the laid-out view into a bitmap of its own size and averages the coordinates of
        // the pixels that match the colour exactly, with integer division. If no pixel matches, n
        // stays 0 and the division throws ArithmeticException.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        int n = 0, x = 0, y = 0;
        for (int i = 0; i < shot.getWidth(); i++) {
            for (int j = 0; j < shot.getHeight(); j++) {
                if (shot.getPixel(i, j) == colour) {
                    n++;
                    x += i;
                    y += j;
                }
            }
        }
        return new Point(x / n, y / n);
    }

    private static void touch(View v, int x, int y) {
        // Sends only ACTION_DOWN, with the same down and event time, and no ACTION_UP follows.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void aFieldReportsTapsOnItsDrawablesWhereTheyAreDrawn() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        // The field is not attached to a window. measure and layout give it the 300x120 size that
        // draw and the hit tests need.
        AbleEditText field = new AbleEditText(act);
        ColorDrawable left = new ColorDrawable(Color.RED);
        ColorDrawable bottom = new ColorDrawable(Color.GREEN);
        // setCompoundDrawables uses each drawable's own bounds, so they must be set first; here
        // each drawable is 30x30.
        left.setBounds(0, 0, 30, 30);
        bottom.setBounds(0, 0, 30, 30);
        field.setCompoundDrawables(null, null, null, bottom);
        field.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 300, 120);
        // a field with no listener takes taps in its corner and on its drawable
        Point at = drawn(field, Color.GREEN);
        // No listener is set yet, so these taps pass as long as they do not throw.
        touch(field, 5, 5);
        touch(field, at.x, at.y);

        List<AbleEditText.DrawablePosition> hits = new ArrayList<>();
        // hits::add records every reported position in order, so the list also shows how many
        // reports came in.
        field.setDrawableClickListener(hits::add);
        touch(field, 5, 5);
        // (5,5) lies in the corner, on no drawable, so nothing is reported.
        assertTrue(hits.isEmpty());
        touch(field, at.x, at.y);
        assertEquals(Collections.singletonList(AbleEditText.DrawablePosition.BOTTOM), hits);

        // a tap far below a left drawable is no hit
        field.setCompoundDrawables(left, null, null, null);
        touch(field, 35, 110);
        // The size stays 1, so the tap at (35,110) added nothing.
        assertEquals(1, hits.size());
    }

    @Test
    public void thePlaceIsPickedOnTheMapAndNamedByTheGeocoder() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        ImageLayer layer = am.getPhotosOfAlbum(albumId).get(0);
        tap(R.id.addinformationlayout);

        // the map pin at the place field's right end
        View place = view(R.id.edittext_location);
        long t = SystemClock.uptimeMillis();
        // A down event 28px in from the right edge and 28px down from the top, where the pin
        // drawable is drawn, makes the page start the map activity.
        place.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, place.getWidth() - 28, 28, 0));
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(GoogleMapMainActivity.class.getName(), intent.getComponent().getClassName());

        // The permission is granted before any map activity is built, so the map can ask for
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and stopping the editor matches what happens when the map covers it; it is
        // restarted at the end.
        controller.pause().stop();
        // leaving the map before any fix stops its location updates
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Robolectric.buildActivity(GoogleMapMainActivity.class, intent).setup().pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // This second map instance is kept alive to receive the fix and the tap.
        ActivityController<GoogleMapMainActivity> map = Robolectric.buildActivity(GoogleMapMainActivity.class, intent).setup();
        settle();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.28);
        fix.setLongitude(1.08);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the enabled network provider to the map's registered listener.
        shadowOf(lm).simulateLocation(fix);
        settle();

        // a tap 100px east of the marker moves it there: at zoom 10 the world is 256 * 2^10 px wide
        View mapView = map.get().findViewById(R.id.map);
        float cx = mapView.getWidth() / 2f;
        float cy = mapView.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50ms apart, make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 100, cy, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx + 100, cy, 0));
        settle();
        Bitmap drawn = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(drawn));
        // The test only checks that the pixel under the tap now differs from the one at the
        // centre, as a sign that the marker was redrawn there.
        assertTrue(drawn.getPixel((int) cx + 100, (int) cy) != drawn.getPixel((int) cx, (int) cy));

        Address kent = new Address(Locale.UK);
        kent.setSubAdminArea("Kent");
        kent.setAdminArea("England");
        kent.setCountryName("United Kingdom");
        // The address must be set before confirming, because confirming triggers the lookup.
        PlaceGeocoder.places = Collections.singletonList(kent);
        map.get().findViewById(R.id.toolbar).findViewById(R.id.action_duihao).performClick();
        settle();
        assertTrue(map.get().isFinishing());
        ImageLayer saved = stored(layer);
        assertEquals(51.28, saved.getLatitude(), 0.001);
        // A horizontal move keeps the latitude. 100px out of a 262144px world is 100 * 360 /
        // 262144 ≈ 0.137 degrees, so the longitude is about 1.217.
        assertEquals(1.08 + 100 * 360.0 / (256 * 1024), saved.getLongitude(), 0.001);
        // The name joins sub-admin area, admin area and country with single spaces.
        assertEquals("Kent England United Kingdom", saved.getPositionName());
        // The lookup used the moved marker's longitude, not the fix's 1.08.
        assertEquals(saved.getLongitude(), PlaceGeocoder.asked[1], 1e-9);

        map.pause().stop().destroy();
        // The editor becomes visible again, and its information page shows the stored name after
        // the resume.
        controller.restart().resume();
        settle();
        assertEquals("Kent England United Kingdom", text(R.id.edittext_location));
    }
}
