/*
 * Tests ImageDetailActivity through FileViewer, which sets a platform theme before creation and
 * supplies an ImageWorker that decodes each page's data as a file path. The test writes two blue
 * PNGs of different widths to the cache folder and starts the viewer with their paths in
 * EXTRA_STREAM and a start index in "extra_image". It then polls until the shown page has a
 * bitmap, checks the page count, the current page and the decoded width, and checks that a tap
 * clears the low-profile flag.
 */
package com.example.android.bitmapfun.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.photoable.scan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ImageWorker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer, through a subclass as its callers would write one. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    public static class FileViewer extends ImageDetailActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate inflates the views, or it does not apply
            // to them.
            setTheme(android.R.style.Theme_DeviceDefault);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected ImageWorker createImageWorker() {
            return new ImageWorker() {
                @Override
                protected Bitmap processBitmap(Object data) {
                    // The page data here are file paths; data of another type throws
                    // ClassCastException. An I/O failure yields a null bitmap.
                    try (FileInputStream in = new FileInputStream((String) data)) {
                        return BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        return null;
                    }
                }
            };
        }
    }

    /**
     * Writes a width x 8 PNG; only the width differs between the files, so the decoded width shows
     * which one a page holds.
     */
    private static String picture(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void showsOnePagePerImagePathAndTapTogglesLowProfile() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("a.png", 4));
        paths.add(picture("b.png", 6));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewer.class)
                .putStringArrayListExtra(Intent.EXTRA_STREAM, paths).putExtra("extra_image", 1);
        // "extra_image" of 1 selects the second path as the starting page.
        FileViewer viewer = Robolectric.buildActivity(FileViewer.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Pages are tagged with their own path, so this finds b.png's view.
        ImageView page = (ImageView) pager.findViewWithTag(paths.get(1));
        // Polls up to 500 times at 10ms each, about 5 seconds, running the main looper each time
        // so the worker's posted result reaches the view.
        for (int i = 0; i < 500 && page.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // A width of 6 proves the page shows b.png and not a.png.
        assertEquals(6, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        // The viewer starts in low profile, and one tap on the page clears every flag to 0.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, pager.getSystemUiVisibility());
        page.performClick();
        assertEquals(0, pager.getSystemUiVisibility());
    }
}
