// Stand-in for the maker's camera renderer of the gpuimage fork (not served). There is no camera
// and no beauty filter: it keeps the screen size and filter type it is given and clears each frame
// to black over that size. The setters run on the GL thread and make no GL calls.
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

public class CameraRenderer implements GLSurfaceView.Renderer {
    private final GLSurfaceView view;
    private int screenWidth;
    private int screenHeight;
    private GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE filterType;
    private boolean released;

    public CameraRenderer(Context context, GLSurfaceView view) {
        this.view = view;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        view.requestRender();
    }

    public void setFilterType(GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type) {
        filterType = type;
        view.requestRender();
    }

    public void release() {
        released = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        released = false;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (screenWidth == 0 || screenHeight == 0) {
            screenWidth = width;
            screenHeight = height;
        }
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!released)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
