/*
 * Small bitmap helpers: turning by an angle, centre-cropping to a target shape, and reading an
 * image file's size without decoding its pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

public class BitmapUtil {

    /**
     * Turns clockwise by any angle; 450 and -270 both give 90. A turn of a whole number of circles
     * returns the bitmap itself, and null stays null.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        // Java's % keeps the sign, so -270 stays -270 here; postRotate turns by that the same as
        // by 90 clockwise.
        float d = degrees % 360;
        if (bitmap == null || d == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(d);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Cuts the centre to the w:h shape and scales it to exactly w x h. */
    public static Bitmap cropAndScale(Bitmap bitmap, int w, int h) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int cw = bw;
        int ch = bh;
        // Longs keep the cross-multiplied sizes from overflowing, and a source wider than the
        // target shape has its width trimmed. Example: 400x300 to 100x100 gives cw = 300 and x
        // from 50, a 300x300 square.
        if ((long) bw * h > (long) bh * w) {
            cw = Math.max(1, bh * w / h);
        } else {
            ch = Math.max(1, bw * h / w);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(cropped, w, h, true);
    }

    /** Width and height of an image file, read from its header only; (-1, -1) if unreadable. */
    public static Point getImageSize(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }
}
