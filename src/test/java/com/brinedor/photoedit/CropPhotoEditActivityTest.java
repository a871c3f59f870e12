/*
 * Robolectric tests of the photo pager activity and its toolbar, opened from the time line after
 * EditFlowTest seeds an album. The helpers read the pager's current position and item and the
 * caption text, and fake a horizontal swipe. The share helpers open the share sheet from the menu
 * and click a target by its button text. The tests cover paging and captions, rotation, the delete
 * sheet's listener, export with its count and purchase limit, sharing to Twitter, the system
 * chooser, Instagram, and the Facebook login result.
 */
package com.brinedor.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.fb.PhotoShareToInstagramActivity;
import com.brinedor.fb.shareButtonContainerDialog;
import com.brinedor.photoable.scan.R;
import com.facebook.FacebookActivity;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.ImageLayer;
import unnamed.PrefsUtil;

/** The photo pager and its buttons, opened from the time line. */
@RunWith(RobolectricTestRunner.class)
public class CropPhotoEditActivityTest extends EditFlowTest {
    /**
     * Opaque card colour used for the scanned prints.
     */
    private static final int CARD = 0xFFE0C080;

    private RecyclerViewPager pager() {
        return view(R.id.imageviewpager);
    }

    private ImageLayer current() {
        // The photo under the pager's current position, read from the adapter of the fragment on
        // top.
        return ((CropPhotoEditFragment) top()).adapter.getItem(pager().getCurrentPosition());
    }

    private String label() {
        return ((TextView) view(R.id.addtextview)).getText().toString();
    }

    private void swipeLeft() {
        View p = pager();
        long t = SystemClock.uptimeMillis();
        float y = p.getHeight() / 2f;
        // The finger moves from 80% to 30% of the pager's width at mid height. On a 1000-pixel
        // pager that is 800 to 300, in ten 50-pixel steps 30 ms apart; the UP follows 30 ms after
        // the last move.
        float from = p.getWidth() * 0.8f;
        float to = p.getWidth() * 0.3f;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    @Test
    public void pagerOpensAtTheTappedPhotoSwipesAndLabelsIt() throws Exception {
        // Three prints of different widths, so the shown width tells which page is current.
        album(scan(CARD, 200, 160), scan(0xFF80C0E0, 120, 120), scan(0xFFC080E0, 160, 100));
        ImageLayer second = am.getPhotosOfAlbum(albumId).get(1);
        second.setPhotoTitle("Trip");
        second.setPhotoSeason("Summer");
        second.setPhotoYear(1999);
        // Saves the title, season and year for the second photo, then settle() lets the write
        // finish before the time line reads it.
        am.updatePhoto(second, null);
        settle();

        // the time line shows the 1999 group first: its photo is the first one under the header
        openPhoto(1);
        // The pager opens at the tapped photo, position 1, not at the first item. The caption puts
        // the title on one line and the season and year on the next.
        assertEquals(1, pager().getCurrentPosition());
        assertEquals(second.getId(), current().getId());
        assertEquals(120, shown().getWidth(), 3);
        assertEquals("Trip\nSummer 1999", label());
        // A photo with a caption hides the add-text button; the next photo has none, so it shows
        // "Add information" and the button.
        assertEquals(View.GONE, view(R.id.addtextbutton).getVisibility());

        swipeLeft();
        assertEquals(2, pager().getCurrentPosition());
        assertEquals(160, shown().getWidth(), 3);
        assertEquals("Add information", label());
        assertEquals(View.VISIBLE, view(R.id.addtextbutton).getVisibility());

        back();
        assertTrue(top() instanceof com.brinedor.camera.TimeLineFragment);
    }

    @Test
    public void rotateTurnsThePhotoAndKeepsIt() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        ImageLayer layer = current();
        // One turn swaps the shown width and height, and the no-touch container is hidden once it
        // is done.
        tap(R.id.rotatebutton);
        assertEquals(160, shown().getWidth(), 3);
        assertEquals(200, shown().getHeight(), 3);
        assertEquals(View.GONE, view(R.id.no_touch_container).getVisibility());
        tap(R.id.rotatebutton);
        tap(R.id.rotatebutton);
        tap(R.id.rotatebutton);
        // four turns: upright again, stored as 360
        assertEquals(200, shown().getWidth(), 3);
        // The stored degree adds up to 360 after four turns instead of wrapping to 0.
        assertEquals(360f, stored(layer).getPhotoDegree(), 0f);
    }

    @Test
    public void theDeleteSheetPassesItsTapsToItsListener() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        List<String> taps = new ArrayList<>();
        // The sheet is built and shown directly, so the test checks only that each button calls
        // its listener method, in click order.
        CropPhotoDeleteDialogFragment sheet = new CropPhotoDeleteDialogFragment();
        sheet.setOnDeleteActionListener(new CropPhotoDeleteDialogFragment.OnDeleteActionListener() {
            public void onDelete() {
                taps.add("delete");
            }

            public void onViewOriginal() {
                taps.add("original");
            }
        });
        sheet.show(act.getSupportFragmentManager(), "delete");
        settle();
        sheet.getView().findViewById(R.id.delee_button).performClick();
        sheet.getView().findViewById(R.id.vieworiginbutton).performClick();
        assertEquals(Arrays.asList("delete", "original"), taps);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exportAsksThenSavesAJpegToThePicturesFolderAndCountsIt() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        // Rotated before export, so a 160x200 file proves the export applies the stored turn.
        tap(R.id.rotatebutton);
        tap(R.id.downloadbutton);
        AlertDialog ask = latestDialog();
        assertEquals("Save this photo to your gallery?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button saves one .jpg into a PhotoAble folder under the public Pictures
        // directory.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoAble").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap out = decode(saved[0].getPath());
        assertEquals(160, out.getWidth(), 3);
        assertEquals(200, out.getHeight(), 3);
        // A successful save raises the export count to 1, shows the saved toast and dismisses the
        // progress HUD.
        assertEquals(1, AppConfig.getExportCount(app));
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(hudShowing());

        tap(R.id.downloadbutton);
        // The negative button saves nothing, so the count stays at 1.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, AppConfig.getExportCount(app));

        // a photo whose file cannot be read is not counted
        assertTrue(new File(current().getPhotoPath()).delete());
        tap(R.id.downloadbutton);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The read failure shows an error toast, leaves the count unchanged and still dismisses
        // the HUD.
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppConfig.getExportCount(app));
        assertFalse(hudShowing());
    }

    @Test
    public void pastTheExportLimitOnlyABuyerCanExport() throws Exception {
        album(scan(CARD, 200, 160));
        // Puts the count one past AppConfig.exportLimit, so the download button opens the buy page
        // with MORE_EXPORT instead of asking.
        AppConfig.addExportCount(app, AppConfig.exportLimit + 1);
        openPhoto(1);
        tap(R.id.downloadbutton);
        Intent buy = shadowOf(act).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(BuyType.MORE_EXPORT, buy.getSerializableExtra(AppConfig.buyTypeKey));

        // With the export-albums purchase flag set in preferences, the limit no longer applies:
        // nothing starts and the save dialog shows.
        PrefsUtil.putBoolean(app, AppConfig.skuExportAlbums, true);
        tap(R.id.downloadbutton);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(latestDialog().isShowing());
    }

    private shareButtonContainerDialog openShareSheet() {
        menu(R.id.action_share);
        shareButtonContainerDialog sheet = (shareButtonContainerDialog) act.getSupportFragmentManager().findFragmentByTag("sharedialog");
        assertTrue(sheet.getDialog().isShowing());
        return sheet;
    }

    private void target(shareButtonContainerDialog sheet, String text) {
        // Target buttons sit in the first child of the share scroll view. An entry is either a
        // Button or a non-Button container whose first child is the button, and both are unwrapped
        // before the text is compared.
        ViewGroup row = (ViewGroup) ((ViewGroup) sheet.getView().findViewById(R.id.tShareScrollView1)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View b = row.getChildAt(i) instanceof ViewGroup && !(row.getChildAt(i) instanceof Button)
                    ? ((ViewGroup) row.getChildAt(i)).getChildAt(0) : row.getChildAt(i);
            if (((Button) b).getText().toString().equals(text)) {
                b.performClick();
                settle();
                return;
            }
        }
        // Fails with the wanted label when no button carries it.
        throw new AssertionError(text);
    }

    private void install(String pkg) {
        // Registers a bare package with the shadow package manager, so the sheet's installed-app
        // check finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareSheetSendsTheCurrentPhotoToEachTarget() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        shareButtonContainerDialog sheet = openShareSheet();

        // Before Twitter is installed, its target only shows a toast and starts nothing.
        target(sheet, "Twitter");
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        install("com.twitter.android");
        target(sheet, "Twitter");
        // Once installed, it sends ACTION_SEND to Twitter's package with the photo file as the
        // stream; a width of 200 shows the photo's file as stored.
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        Uri photo = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(200, decode(photo.getPath()).getWidth(), 3);

        target(sheet, "More");
        // "More" wraps a jpeg send of the same Uri in a system chooser.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", inner.getType());
        assertEquals(photo, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(hudShowing());

        // a photo whose file cannot be read closes the sheet instead of offering nothing to share
        sheet.getView().performClick();
        settle();
        assertTrue(new File(current().getPhotoPath()).delete());
        menu(R.id.action_share);
        // With the file gone, the sheet fragment is never added.
        assertNull(act.getSupportFragmentManager().findFragmentByTag("sharedialog"));
        assertFalse(hudShowing());
    }

    @Test
    public void instagramSharesSquarePhotosDirectlyAndOthersThroughItsScreen() throws Exception {
        // The second print is square, 120 by 120, for the direct-share case.
        album(scan(CARD, 200, 160), scan(CARD, 120, 120));
        openPhoto(1);
        shareButtonContainerDialog sheet = openShareSheet();
        target(sheet, "Instagram");
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android");
        target(sheet, "Instagram");
        // The non-square first photo goes to PhotoShareToInstagramActivity with the
        // KSHARETOINSTAGRAM flag and the photo's Uri as a string; the InstagramNew preference is
        // stored as false.
        Intent screen = shadowOf(act).getNextStartedActivity();
        assertEquals(PhotoShareToInstagramActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(screen.getBooleanExtra("KSHARETOINSTAGRAM", false));
        assertEquals(200, decode(Uri.parse(screen.getStringExtra("kimageuri")).getPath()).getWidth(), 3);
        assertFalse(PrefsUtil.getBoolean2(app, "InstagramNew", true));

        // the Instagram screen shows the photo padded to a square and shares that. Its loader gets
        // a fresh pool: in the host each app start leaves a Facebook SDK task waiting for ever in
        // AsyncTask's pool for the advertising-id service, so a long test run fills that pool
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        PhotoShareToInstagramActivity insta = Robolectric.buildActivity(PhotoShareToInstagramActivity.class, screen).setup().get();
        // The screen loads its bitmap asynchronously, so this polls up to 50 settle rounds until
        // it arrives.
        for (int i = 0; i < 50 && insta.getShareBitmap() == null; i++) {
            settle();
        }
        Bitmap square = insta.getShareBitmap();
        // Padding is on the long side: the 200x160 photo becomes 200 by 200.
        assertEquals(200, square.getWidth(), 3);
        assertEquals(square.getWidth(), square.getHeight());
        ViewGroup root = (ViewGroup) ((ViewGroup) insta.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the content root; the intent it starts targets Instagram with
        // the 200-high square file.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent posted = shadowOf(insta).getNextStartedActivity();
        assertEquals("com.instagram.android", posted.getPackage());
        assertEquals(200, decode(((Uri) posted.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getHeight(), 3);

        // a tap outside the buttons closes the sheet; a square photo is shared at once
        sheet.getView().performClick();
        settle();
        // Swipes to the square photo, which Instagram receives at once as ACTION_SEND, with no
        // intermediate screen.
        swipeLeft();
        target(openShareSheet(), "Instagram");
        Intent sent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        assertFalse(hudShowing());
    }

    @Test
    public void timelineButtonLogsInThroughFacebookAndReportsTheOutcome() throws Exception {
        album(scan(CARD, 200, 160));
        openPhoto(1);
        shareButtonContainerDialog sheet = openShareSheet();
        sheet.getView().findViewById(R.id.fbtimelinebutton).performClick();
        settle();
        // The timeline button starts the Facebook login activity for a result.
        Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // Returning RESULT_CANCELED with no data makes the page show the
        // not-installed-or-not-logged-in toast.
        shadowOf(act).receiveResult(login, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("Facebook is not installed or you are not logged in", ShadowToast.getTextOfLatestToast());
    }
}
