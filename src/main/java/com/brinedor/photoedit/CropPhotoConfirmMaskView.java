/*
 * Holds four corner points in view coordinates. setPhotoinfo fills them from the layer, scaled,
 * turned and shifted by the display rectangle's top-left; touches move them; getPoints undoes the
 * shift, the turn and the scale to give layer coordinates again. Drawing dims the whole view
 * except the polygon through the points, outlines it and puts a dot on each corner. The scale,
 * rotation and displayRect from the last setPhotoinfo must stay in step with the points, since
 * getPoints reads all of them together.
 */
package com.brinedor.photoedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLayer;

/**
 * 确认蒙版: dims everything outside one layer's quadrilateral and lets the user drag its four
 * corners, each kept inside the shown picture. Points are in this view's coordinates, which are
 * the photo view's, in the order A, C, D, B of ImageLayer.getCornerPoints.
 */
public class CropPhotoConfirmMaskView extends View {

    /**
     * Filled by setPhotoinfo, and drags edit these point objects in place. onDraw draws nothing
     * until the list holds at least four points.
     */
    private final List<PointF> points = new ArrayList<>();
    private RectF displayRect = new RectF();
    private float scale = 1;
    private float rotation = 0;

    private Paint linePaint;
    private Paint handlePaint;
    private Paint clearPaint;
    private int handleRadius;
    /**
     * Touch reach, 40 dp in pixels, is five times the 8 dp dot, so a finger can grab a corner
     * without landing on the dot itself.
     */
    private int touchRadius;
    /**
     * Index into points of the corner being dragged, or -1 while no drag is under way.
     */
    private int dragIndex = -1;

    public CropPhotoConfirmMaskView(Context context) {
        super(context);
        init();
    }

    public CropPhotoConfirmMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropPhotoConfirmMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handleRadius = DensityUtils.dpToPx(getContext(), 8);
        touchRadius = DensityUtils.dpToPx(getContext(), 40);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(0xff33b5e5);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * Shows the layer's corners: scale maps layer pixels to view pixels, rotation (0, 90, 180,
     * 270) is how the picture is turned and displayRect is where the turned picture is drawn.
     */
    public void setPhotoinfo(ImageLayer info, float scale, float rotation, RectF displayRect) {
        this.scale = scale;
        this.rotation = rotation;
        // A copy, so later changes to the caller's rectangle move neither the drag bounds nor the
        // inverse mapping.
        this.displayRect = new RectF(displayRect);
        points.clear();
        for (PointF p : info.getCornerPoints(scale, rotation, displayRect.width(), displayRect.height())) {
            // Offsetting by left and top turns picture-relative corners into view coordinates;
            // getPoints subtracts the same offset.
            points.add(new PointF(p.x + displayRect.left, p.y + displayRect.top));
        }
        invalidate();
    }

    /**
     * The corners, moved or not, back in the layer's own coordinates (unturned, unscaled picture
     * pixels), in the order A, C, D, B.
     */
    public List<PointF> getPoints() {
        float w = displayRect.width();
        float h = displayRect.height();
        List<PointF> result = new ArrayList<>();
        for (PointF p : points) {
            float x = p.x - displayRect.left;
            float y = p.y - displayRect.top;
            // The inverse of the clockwise turn in getCornerPoints, for the same angles.
            PointF q;
            // Example for 90: with w = 300, a point 100, 50 from the rect's top-left gives q =
            // (50, 200), and with scale 0.5 the layer point is (100, 400).
            if (rotation == 90) {
                q = new PointF(y, w - x);
            } else if (rotation == 180) {
                q = new PointF(w - x, h - y);
            } else if (rotation == 270) {
                q = new PointF(h - y, x);
            } else {
                // Any other angle, 0 included, is treated as no turn.
                q = new PointF(x, y);
            }
            // Scale is removed after the turn is undone; for a uniform scale the order does not
            // change the result.
            result.add(new PointF(q.x / scale, q.y / scale));
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.size() < 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
        // Dim on an offscreen layer, then cut the quadrilateral out of the dimming.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0x88000000);
        canvas.drawPath(path, clearPaint);
        canvas.restoreToCount(saved);
        // Outline and dots are drawn after the restore, so they sit on top and the cut-out does
        // not touch them.
        canvas.drawPath(path, linePaint);
        for (PointF p : points) {
            canvas.drawCircle(p.x, p.y, handleRadius, handlePaint);
        }
    }

    /** A touch within reach of a corner drags the nearest corner. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                // Starting at touchRadius means only corners within reach qualify, and <= lets a
                // later corner win a tie. Example: with a reach of 40, corners 30 and 20 px away
                // select the 20 px one; a touch 50 px from every corner leaves dragIndex at -1.
                float best = touchRadius;
                for (int i = 0; i < points.size(); i++) {
                    float d = (float) Math.hypot(points.get(i).x - event.getX(), points.get(i).y - event.getY());
                    if (d <= best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                // Consuming DOWN even when no corner is hit keeps the following MOVE and UP events
                // coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    // Clamping to displayRect keeps corners on the shown picture. With right at
                    // 1080, a finger at x 1200 puts the corner at 1080.
                    float x = Math.max(displayRect.left, Math.min(displayRect.right, event.getX()));
                    float y = Math.max(displayRect.top, Math.min(displayRect.bottom, event.getY()));
                    points.get(dragIndex).set(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragIndex = -1;
                return true;
        }
        return true;
    }
}
