// Host stand-in for the camera device (android.hardware.Camera) under Robolectric: Robolectric's
// ShadowCamera, whose takePicture delivers as the JPEG the bytes of the file named by the system
// property photoable.camera.picture (the scene the user points the camera at). Without that file
// the camera sees nothing: a plain grey JPEG of the picture size set in its parameters. As on a
// device, the preview stops and the callbacks come from the looper afterwards.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    private static final String PICTURE_PROPERTY = "photoable.camera.picture";

    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
                               final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        final byte[] picture = picture();
        stopPreview();
        // A real camera calls back on the looper of the thread that opened it, or else the main
        // looper; this stub uses the caller's looper instead.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            // No raw or postview buffers were added, so those callbacks get null data.
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (postview != null) {
                postview.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }

    private byte[] picture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null && Files.isReadable(Paths.get(path))) {
            try {
                return Files.readAllBytes(Paths.get(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Camera.Size size = getParameters().getPictureSize();
        Bitmap plain = Bitmap.createBitmap(size != null ? size.width : 640, size != null ? size.height : 480, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is fixed at 90 here, whereas a real camera uses the JPEG quality set in its
        // parameters.
        plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
