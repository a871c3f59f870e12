/*
 * Writes a bitmap to a named file in the app's cache for sharing and returns where it landed.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brinedor.photoable.PhotoAbleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileSaver {

    /**
     * Writes the bitmap under fileName in the share folder (the app's external cache, which other
     * apps can read; the internal cache without external storage), replacing an older file of
     * that name. A ".png" name is written as PNG, any other as JPEG. Returns the absolute path.
     */
    public static String saveImage(String fileName, Bitmap bitmap) throws IOException {
        File dir = PhotoAbleApplication.appContext.getExternalCacheDir();
        if (dir == null) {
            dir = PhotoAbleApplication.appContext.getCacheDir();
        }
        dir.mkdirs();
        // Opening the stream truncates an existing file, so a second save under the same name
        // replaces the first.
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The check ignores case, so SHOT.PNG is written as PNG, whose encoder ignores the
            // quality value.
            boolean png = fileName.toLowerCase().endsWith(".png");
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
