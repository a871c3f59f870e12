/*
 * Exports a finished picture to the device's shared photo collection. It picks a free name in the
 * app's folder under Pictures, writes the JPEG and asks the media scanner to index it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.brinedor.photoable.PhotoAbleApplication;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * Writes the bitmap as a new JPEG into the public Pictures folder and hands it to the media
     * scanner, so the gallery shows it. False when there is no bitmap or the write fails.
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoAble");
            // The result of mkdirs is ignored. An existing folder is fine, and a folder that
            // cannot be made shows up as a failed open below, which returns false.
            dir.mkdirs();
            long time = System.currentTimeMillis();
            File file = new File(dir, "IMG_" + time + ".jpg");
            // Several photos saved in one millisecond each get their own name.
            for (int i = 1; file.exists(); i++) {
                // Example: if IMG_1000.jpg exists, the next try is IMG_1000_1.jpg, then
                // IMG_1000_2.jpg.
                file = new File(dir, "IMG_" + time + "_" + i + ".jpg");
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                // The stream is closed before scanning, so the scanner sees the whole file.
                out.close();
            }
            MediaScannerConnection.scanFile(PhotoAbleApplication.appContext, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
