// Host stand-in for libgpuimage-library, the native library behind NativeGLTools (not served):
// no library is loaded; RGBA to YUV420SP (NV21) is computed in Java, native buffers are direct
// ByteBuffers that the garbage collector frees.
package stubs.host;

import com.brinedor.glutil.NativeGLTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(NativeGLTools.class)
public class ShadowNativeGLTools {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * argb holds width*height pixels as ARGB ints; yuv receives width*height Y bytes followed by
     * interleaved V,U bytes for each 2x2 block (BT.601, video range).
     */
    @Implementation
    protected static void encodeYUV420SPWithRGBA(byte[] yuv, int[] argb, int width, int height) {
        int uvIndex = width * height;
        for (int j = 0, index = 0; j < height; j++) {
            for (int i = 0; i < width; i++, index++) {
                int r = (argb[index] >> 16) & 0xff, g = (argb[index] >> 8) & 0xff, b = argb[index] & 0xff;
                yuv[index] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    yuv[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    @Implementation
    protected static ByteBuffer allocNative(long byteCount) {
        return ByteBuffer.allocateDirect((int) byteCount);
    }

    @Implementation
    protected static void freeNative(ByteBuffer buffer) {
    }
}
