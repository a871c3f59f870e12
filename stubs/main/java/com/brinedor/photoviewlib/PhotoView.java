// Stand-in for the maker's photo view library class com.brinedor.photoviewlib.PhotoView (not
// served): an ImageView that shows its drawable fitted (FIT_CENTER, or CENTER_INSIDE when set) and,
// once enabled, zooms with two fingers and pans with one. It zooms with animation to a rectangle of
// the drawable and back to the fitted view. Its listener hears of taps (in screen coordinates),
// matrix changes, and the end of the settling after a new drawable and of gesture animations;
// never from inside setImageDrawable, and not at the end of the two animated zooms, which run
// their own Runnable instead.
package com.brinedor.photoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import unnamed.ImageViewInfo;

public class PhotoView extends ImageView {
    public interface PhotoViewListener {
        void onPhotoTap(MotionEvent event);

        void onAnimationEnd();

        void onMatrixChanged();
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 8f;

    // No initializers: ImageView's constructor may already call setScaleType / setImageDrawable.
    private ScaleType fitType;
    /** Fits the drawable into the view. */
    private Matrix baseMatrix;
    /** The zoom and pan on top of the fit. */
    private Matrix suppMatrix;
    private boolean zoomEnabled;
    private PhotoViewListener listener;
    private GestureDetector gestures;
    private ScaleGestureDetector scaler;
    private ValueAnimator animator;
    private boolean settlePending;
    private Runnable settle;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (fitType == null) {
            fitType = ScaleType.FIT_CENTER;
        }
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        settle = () -> {
            if (settlePending && getWidth() > 0) {
                settlePending = false;
                if (listener != null) {
                    listener.onMatrixChanged();
                    listener.onAnimationEnd();
                }
            }
        };
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    MotionEvent screen = MotionEvent.obtain(e);
                    screen.setLocation(e.getRawX(), e.getRawY());
                    listener.onPhotoTap(screen);
                    screen.recycle();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoomEnabled && !scaler.isInProgress()) {
                    suppMatrix.postTranslate(-dx, -dy);
                    keepCentreCovered();
                    apply();
                }
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = scale();
                float factor = detector.getScaleFactor();
                if (scale * factor > MAX_SCALE) {
                    factor = Math.max(1f, MAX_SCALE / scale);
                } else if (scale * factor < MIN_SCALE) {
                    factor = Math.min(1f, MIN_SCALE / scale);
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                apply();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Zoomed out past the fit: springs back to it.
                if (scale() < 1f && getDrawable() != null) {
                    RectF whole = drawableRect();
                    RectF fitted = new RectF();
                    baseMatrix.mapRect(fitted, whole);
                    animateTo(whole, fitted, null, true);
                }
            }
        });
    }

    /** Turns on zooming and panning by touch. */
    public void enable() {
        zoomEnabled = true;
    }

    public void setPhotoViewListener(PhotoViewListener listener) {
        this.listener = listener;
    }

    public static ImageViewInfo getImageViewInfo(PhotoView view) {
        ImageViewInfo info = new ImageViewInfo();
        info.displayRect = view.getDisplayRect();
        return info;
    }

    /** Where the drawable is drawn, in view coordinates (empty without a drawable). */
    private RectF getDisplayRect() {
        RectF rect = new RectF();
        if (getDrawable() != null && baseMatrix != null) {
            display().mapRect(rect, drawableRect());
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }

    /**
     * Zooms, animated, so that rect (in drawable pixels) fills the view, centred, then runs end.
     */
    public void MatrixToRectWithAnim(RectF rect, Runnable end) {
        RectF target = new RectF();
        Matrix fit = new Matrix();
        fit.setRectToRect(rect, new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
        fit.mapRect(target, rect);
        animateTo(new RectF(rect), target, end, false);
    }

    /** Zooms back, animated, to the fitted drawable, then runs end. */
    public void resetPhotoView(Runnable end) {
        if (getDrawable() == null) {
            if (end != null) {
                end.run();
            }
            return;
        }
        RectF whole = drawableRect();
        RectF fitted = new RectF();
        baseMatrix.mapRect(fitted, whole);
        animateTo(whole, fitted, end, false);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        fitType = scaleType;
        if (baseMatrix != null) {
            reset();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseMatrix != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBase();
        setImageMatrix(display());
        if (settlePending) {
            post(settle);
        } else {
            post(() -> {
                if (listener != null) {
                    listener.onMatrixChanged();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (zoomEnabled) {
            scaler.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        return true;
    }

    /** Back to the fit; the listener hears of it once the view has a size, from the looper. */
    private void reset() {
        if (animator != null) {
            animator.cancel();
        }
        suppMatrix.reset();
        updateBase();
        setImageMatrix(display());
        settlePending = true;
        removeCallbacks(settle);
        if (getWidth() > 0) {
            post(settle);
        }
    }

    private void updateBase() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int w = contentWidth();
        int h = contentHeight();
        if (drawable == null || w <= 0 || h <= 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF whole = drawableRect();
        if (fitType == ScaleType.CENTER_INSIDE && whole.width() <= w && whole.height() <= h) {
            baseMatrix.setTranslate((w - whole.width()) / 2f, (h - whole.height()) / 2f);
        } else {
            baseMatrix.setRectToRect(whole, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
    }

    private Matrix display() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    private void apply() {
        setImageMatrix(display());
        if (listener != null) {
            listener.onMatrixChanged();
        }
    }

    private float scale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Pans back so that the view's centre stays over the picture. */
    private void keepCentreCovered() {
        RectF rect = new RectF();
        display().mapRect(rect, drawableRect());
        float cx = contentWidth() / 2f;
        float cy = contentHeight() / 2f;
        float dx = rect.left > cx ? cx - rect.left : rect.right < cx ? cx - rect.right : 0;
        float dy = rect.top > cy ? cy - rect.top : rect.bottom < cy ? cy - rect.bottom : 0;
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Animates the zoom so that src (drawable pixels) moves from where it is shown now to dst
     * (content coordinates). At the end it runs end, and a gesture animation tells the listener.
     */
    private void animateTo(final RectF src, RectF dst, final Runnable end, final boolean gesture) {
        if (animator != null) {
            animator.cancel();
        }
        final RectF from = new RectF();
        display().mapRect(from, src);
        final RectF to = new RectF(dst);
        final Matrix baseInverse = new Matrix();
        baseMatrix.invert(baseInverse);
        final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(a -> {
            float t = a.getAnimatedFraction();
            RectF now = new RectF(from.left + (to.left - from.left) * t, from.top + (to.top - from.top) * t,
                    from.right + (to.right - from.right) * t, from.bottom + (to.bottom - from.bottom) * t);
            Matrix shown = new Matrix();
            shown.setRectToRect(src, now, Matrix.ScaleToFit.FILL);
            suppMatrix.set(baseInverse);
            suppMatrix.postConcat(shown);
            apply();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!cancelled) {
                    if (end != null) {
                        end.run();
                    }
                    if (gesture && listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private RectF drawableRect() {
        Drawable drawable = getDrawable();
        return new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
