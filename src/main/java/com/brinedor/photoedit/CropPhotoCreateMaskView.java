/*
 * Dims the photo in create mode and shows each existing crop region undimmed with a dashed white
 * border. The fragment supplies the layer list, the layer-to-screen scale, the rotation and the
 * displayed image size. dispatchDraw then turns each layer into a quadrilateral through
 * ImageLayer.getCornerPoints. The overlay is drawn into an offscreen layer, so clearing a region
 * there reveals the photo beneath.
 */
package com.brinedor.photoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLayer;

/**
 * 裁剪图片创建时候的蒙版，能显示列表中的图片
 */
public class CropPhotoCreateMaskView extends FrameLayout {

    private Paint paint;

    private float bmpScale = 1; // 缩放比例

    /**
     * Set in onSizeChanged and used as the bounds of the offscreen layer.
     */
    private int mTotalWidth;
    private int mTotalHeight;

    // 原始图片的尺寸、位置信息
    private List<ImageLayer> photoInfoArrayList = new ArrayList<>(); // 图片列表

    private int btnH = 0;

    private float photoDegree = 0;

    /**
     * The displayed image's size, passed to getCornerPoints so corners land in this view's pixels.
     */
    private float viewTrueH = 0;

    private float viewTrueW = 0;

    protected Context context;

    public CropPhotoCreateMaskView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CropPhotoCreateMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CropPhotoCreateMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();

    }

    private void init() {
        btnH = DensityUtils.dpToPx(getContext(), 20);
        initPaint();
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        paint.setAntiAlias(true);
    }


    /**
     * Only stores the values. The caller invalidates to redraw with them.
     */
    public void setBmpData(float scale, float degree, float w, float h) {
        this.bmpScale = scale;
        this.photoDegree = degree;
        this.viewTrueH = h;
        this.viewTrueW = w;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next draw.
     */
    public void setPhotoInfoList(List<ImageLayer> list) {
        this.photoInfoArrayList = list;
    }

    private List<PointF> getPhotoinfoDuadrilateral(ImageLayer info, float scale,float degree ) {
        return info.getCornerPoints(scale, degree, viewTrueW, viewTrueH);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalWidth = w;
        mTotalHeight = h;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so the dimming and outlines lie over them.
        super.dispatchDraw(canvas);
        // The offscreen layer confines the DST_OUT clearing to the overlay, so only the dimming is
        // removed, not the photo below. restore then blends the layer onto the view.
        canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Fills the layer with translucent black, alpha 0x88 out of 0xFF.
        canvas.drawColor(0x88000000);
        for (final ImageLayer info : photoInfoArrayList) {
            List<PointF> framePoints = getPhotoinfoDuadrilateral(info, bmpScale, photoDegree);
            Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setColor(Color.WHITE);
            clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            clearPaint.setStrokeWidth(2);
            // DST_OUT removes the dimming wherever the path is painted. FILL_AND_STROKE with a 2
            // px stroke clears slightly past the edges.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path path = new Path();
            path.reset();
            // EVEN_ODD decides what counts as inside if the four corners cross each other.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.moveTo(framePoints.get(0).x, framePoints.get(0).y);
            path.lineTo(framePoints.get(1).x, framePoints.get(1).y);
            path.lineTo(framePoints.get(2).x, framePoints.get(2).y);
            path.lineTo(framePoints.get(3).x, framePoints.get(3).y);
            path.close();
            canvas.drawPath(path, clearPaint);
            // The same path is drawn again in normal mode as a white dashed outline, with dashes
            // 10 on and 2 off: stroked only, so the print shows undimmed inside it.
            clearPaint.setStyle(Paint.Style.STROKE);
            clearPaint.setPathEffect(new DashPathEffect(new float[] {10.0f, 2.0f}, 0));
            clearPaint.setXfermode(null);
            canvas.drawPath(path, clearPaint);
        }
        // Blends the offscreen layer back onto the canvas.
        canvas.restore();
    }
}
