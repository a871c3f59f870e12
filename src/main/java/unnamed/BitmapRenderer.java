/*
 * Decodes a layer's photo file into a bitmap, with the pixel format set by the quality flag. Every
 * failure, from a missing path to a decode error, ends as null rather than as an exception.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a layer's stored picture (its photoPath, a plain JPEG) as it is stored, not turned. The
 * caller turns it by the layer's photoDegree.
 */
public class BitmapRenderer {

    /**
     * Null for a null layer, a layer without a file, or a file that does not decode. highQuality
     * false decodes to RGB_565, which halves the memory.
     */
    public static Bitmap render(Context context, ImageLayer layer, boolean highQuality) {
        if (layer == null || layer.getPhotoPath() == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(layer.getPhotoPath(), options);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
