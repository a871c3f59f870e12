// Host stand-in (Robolectric shadow) for the native library libfotoableengine behind
// com.brinedor.photoableengine.fotoableengineJNI. Quads and vectors are kept in Java, handles map
// to them. FindSquares reports the one quad bounding the area that differs from the picture's
// border colour (none if the picture is plain); NormalizeSquare(s) cut each quad out of the
// source picture with a perspective transform and write it as JPEG to its path.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.brinedor.photoableengine.fotoableengineJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Quad;
import unnamed.QuadList;
import unnamed.StringList;

@Implements(value = fotoableengineJNI.class, isInAndroidSdk = false)
public class ShadowFotoableengineJNI {

    /** A colour channel must differ by more than this from the border colour to count. */
    static final int TOLERANCE = 48;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

    private static long register(Object o) {
        long h = nextHandle.getAndIncrement();
        objects.put(h, o);
        return h;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    // vector<PhotoAblePoint>: the handles of its elements, each a copy of the point added
    @Implementation
    protected static long new_MPaPtVector__SWIG_0() {
        return register(new ArrayList<Long>());
    }

    @Implementation
    protected static long MPaPtVector_size(long ptr, QuadList self) {
        return ShadowFotoableengineJNI.<List<Long>>get(ptr).size();
    }

    @Implementation
    protected static void MPaPtVector_add(long ptr, QuadList self, long qPtr, Quad q) {
        float[] p = get(qPtr);
        ShadowFotoableengineJNI.<List<Long>>get(ptr).add(register(p.clone()));
    }

    @Implementation
    protected static long MPaPtVector_get(long ptr, QuadList self, int i) {
        return ShadowFotoableengineJNI.<List<Long>>get(ptr).get(i);
    }

    @Implementation
    protected static void delete_MPaPtVector(long ptr) {
        List<Long> list = get(ptr);
        if (list != null) {
            for (Long h : list) {
                objects.remove(h);
            }
        }
        objects.remove(ptr);
    }

    // vector<string>
    @Implementation
    protected static long new_MOutpathVector__SWIG_0() {
        return register(new ArrayList<String>());
    }

    @Implementation
    protected static void MOutpathVector_add(long ptr, StringList self, String s) {
        ShadowFotoableengineJNI.<List<String>>get(ptr).add(s);
    }

    @Implementation
    protected static void delete_MOutpathVector(long ptr) {
        objects.remove(ptr);
    }

    // PhotoAblePoint: ltX, ltY, lbX, lbY, rtX, rtY, rbX, rbY
    @Implementation
    protected static long new_PhotoAblePoint() {
        return register(new float[8]);
    }

    @Implementation
    protected static void delete_PhotoAblePoint(long ptr) {
        objects.remove(ptr);
    }

    private static void set(long ptr, int i, float v) {
        ShadowFotoableengineJNI.<float[]>get(ptr)[i] = v;
    }

    private static float at(long ptr, int i) {
        return ShadowFotoableengineJNI.<float[]>get(ptr)[i];
    }

    @Implementation protected static void PhotoAblePoint_ltX_set(long p, Quad q, float v) { set(p, 0, v); }
    @Implementation protected static float PhotoAblePoint_ltX_get(long p, Quad q) { return at(p, 0); }
    @Implementation protected static void PhotoAblePoint_ltY_set(long p, Quad q, float v) { set(p, 1, v); }
    @Implementation protected static float PhotoAblePoint_ltY_get(long p, Quad q) { return at(p, 1); }
    @Implementation protected static void PhotoAblePoint_lbX_set(long p, Quad q, float v) { set(p, 2, v); }
    @Implementation protected static float PhotoAblePoint_lbX_get(long p, Quad q) { return at(p, 2); }
    @Implementation protected static void PhotoAblePoint_lbY_set(long p, Quad q, float v) { set(p, 3, v); }
    @Implementation protected static float PhotoAblePoint_lbY_get(long p, Quad q) { return at(p, 3); }
    @Implementation protected static void PhotoAblePoint_rtX_set(long p, Quad q, float v) { set(p, 4, v); }
    @Implementation protected static float PhotoAblePoint_rtX_get(long p, Quad q) { return at(p, 4); }
    @Implementation protected static void PhotoAblePoint_rtY_set(long p, Quad q, float v) { set(p, 5, v); }
    @Implementation protected static float PhotoAblePoint_rtY_get(long p, Quad q) { return at(p, 5); }
    @Implementation protected static void PhotoAblePoint_rbX_set(long p, Quad q, float v) { set(p, 6, v); }
    @Implementation protected static float PhotoAblePoint_rbX_get(long p, Quad q) { return at(p, 6); }
    @Implementation protected static void PhotoAblePoint_rbY_set(long p, Quad q, float v) { set(p, 7, v); }
    @Implementation protected static float PhotoAblePoint_rbY_get(long p, Quad q) { return at(p, 7); }

    /**
     * The border colour is the mean of the picture's outermost pixels; the quad is the box of every
     * pixel with a channel farther than TOLERANCE from it. An unreadable picture gives none.
     */
    @Implementation
    protected static void PhotoAbleEngine_FindSquares__SWIG_1(String path, long outPtr, QuadList out) {
        Bitmap bm = decode(path);
        if (bm == null) {
            return;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int c = px[y * w + x];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                if (Math.abs(((c >> 16) & 0xff) - br) > TOLERANCE || Math.abs(((c >> 8) & 0xff) - bg) > TOLERANCE
                        || Math.abs((c & 0xff) - bb) > TOLERANCE) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return;
        }
        float[] q = {minX, minY, minX, maxY + 1, maxX + 1, minY, maxX + 1, maxY + 1};
        ShadowFotoableengineJNI.<List<Long>>get(outPtr).add(register(q));
    }

    @Implementation
    protected static void PhotoAbleEngine_NormalizeSquare__SWIG_0(String src, long qPtr, Quad q, String outPath) {
        Bitmap bm = decode(src);
        if (bm != null) {
            cut(bm, ShadowFotoableengineJNI.<float[]>get(qPtr), outPath);
        }
    }

    @Implementation
    protected static void PhotoAbleEngine_NormalizeSquares(String src, long quadsPtr, QuadList quads, long pathsPtr, StringList paths) {
        Bitmap bm = decode(src);
        if (bm == null) {
            return;
        }
        List<Long> qs = get(quadsPtr);
        List<String> out = get(pathsPtr);
        for (int i = 0; i < qs.size() && i < out.size(); i++) {
            cut(bm, ShadowFotoableengineJNI.<float[]>get(qs.get(i)), out.get(i));
        }
    }

    /** Maps the quad lt, rt, rb, lb onto an upright rectangle as long as its longer edges. */
    private static void cut(Bitmap src, float[] q, String outPath) {
        float[] from = {q[0], q[1], q[4], q[5], q[6], q[7], q[2], q[3]};
        int w = Math.round(Math.max(dist(q[0], q[1], q[4], q[5]), dist(q[2], q[3], q[6], q[7])));
        int h = Math.round(Math.max(dist(q[0], q[1], q[2], q[3]), dist(q[4], q[5], q[6], q[7])));
        if (w <= 0 || h <= 0) {
            return;
        }
        float[] to = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.setPolyToPoly(from, 0, to, 0, 4);
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(dst).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            dst.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Read through a stream this class closes (decodeFile's own close needs java.io opened). */
    private static Bitmap decode(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static float dist(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }
}
