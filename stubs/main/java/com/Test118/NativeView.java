// Stand-in for the native JPEG writer com.Test118.NativeView (not served): Bitmap.compress to the
// path at the given quality. A null path writes nothing.
package com.Test118;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeView {

    public static void a(Bitmap bitmap, String path, int quality) throws IOException {
        if (path == null) {
            return;
        }
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
