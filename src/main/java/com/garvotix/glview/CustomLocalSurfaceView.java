/*
 * GL surface that shows camera frames through a CameraRenderer. Both constructors set debug flags,
 * configure an OpenGL ES 2 context with an RGBA8888 surface, and then install the renderer in
 * on-demand render mode. Size and filter changes are queued to the GL thread, and pausing queues
 * the renderer's release before the surface pauses.
 */
package com.garvotix.glview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory;

import unnamed.CameraRenderer;

/**
 * 录像预览界面
 */
public class CustomLocalSurfaceView extends GLSurfaceView {
    private final static String TAG = CustomLocalSurfaceView.class
            .getSimpleName();

    private Context mContext;
    private CameraRenderer mRender;

    public CustomLocalSurfaceView(Context context) {
        super(context);
        mContext = context;
        setDebugFlags(DEBUG_LOG_GL_CALLS | DEBUG_CHECK_GL_ERROR);
        // GLSurfaceView requires the EGL version and config chooser to be set before setRenderer.
        initGLContext();
        setRenderer(new CameraRenderer(context, this));
    }

    public CustomLocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setDebugFlags(DEBUG_LOG_GL_CALLS | DEBUG_CHECK_GL_ERROR);
        initGLContext();
        setRenderer(new CameraRenderer(context, this));
    }

    /**
     * Requests 8 bits each of red, green, blue and alpha with no depth or stencil buffer, which
     * matches the RGBA_8888 surface format.
     */
    private void initGLContext() {
        /**
         * 设置EGL版本
         */
        setEGLContextClientVersion(2);
        /**
         * 设置EGL配置
         */
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        /**
         * 设置像素格式
         */
        getHolder().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * 设置渲染器
     */
    public void setRenderer(CameraRenderer renderer) {
        super.setRenderer(renderer);
        // The render mode can only be set once a renderer exists; with WHEN_DIRTY, a frame is
        // drawn only when a render is requested.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.mRender = renderer;
    }

    /**
     * 设置尺寸
     */
    public void setScreenSize(final int width, final int height) {
        // Runs on the GL thread, so the renderer is updated on the thread that draws with it.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRender.setScreenSize(width, height);
            }
        });
    }

    /**
     * 滤镜类型
     */
    public void setFilterType(final GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRender.setFilterType(type);
            }
        });
    }

    public CameraRenderer getRender() {
        return mRender;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Queued to the GL thread so release touches GL objects from the thread that owns
                // the context, before the pause below lets that context go.
                mRender.release();
            }
        });
        super.onPause();
    }
}
