/*
 * Draws a circular ring whose filled arc follows one progress value from 0 to 1, fed by one of two
 * drivers. In hold mode, start() posts a runnable on the main looper that recomputes progress from
 * elapsed uptime about every 16 ms, until the hold time passes or isCancel is set;
 * showDownloadError stops that runnable. In processing mode, callers push fractions through
 * upDateProgress, which caps them at 1 and reports completion through the same listener. Both
 * paths only change fields and request a redraw, and onDraw reads progress, error and needText to
 * paint.
 */
package com.brinedor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring. start() runs it as the hold-to-capture ring, full after 3 s, when
 * onReach3S is reported; upDateProgress drives it as the processing ring, and onProgressFinished
 * is reported once it is full.
 */
public class FreshProgressView extends View {

    /**
     * Hold length in milliseconds, and also the divisor that turns elapsed time into progress, so
     * 1500 ms elapsed gives 0.5.
     */
    private static final long HOLD_MILLIS = 3000;

    public interface OnReach3SListener {
        void onReach3S();

        void onProgressFinished();
    }

    /**
     * Set true only by the hold tick once the time has passed; start() clears it.
     */
    public boolean isReach3S = false;
    /**
     * Set to stop a running hold ring.
     */
    public boolean isCancel = false;

    /**
     * Fraction of the ring filled, kept within 0..1 by both drivers; onDraw turns it into a sweep
     * of 360 * progress degrees.
     */
    private float progress;
    private boolean needText;
    private boolean error;
    /**
     * Makes repeated full updates report onProgressFinished once; only a fraction of 0 or less
     * clears it.
     */
    private boolean finished;
    /**
     * Uptime at start(). The tick measures from it, so a frame that runs late still gives the
     * right fraction.
     */
    private long startTime;
    private OnReach3SListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final Runnable holdTick = new Runnable() {
        @Override
        public void run() {
            // A cancelled hold returns without reposting, which ends the chain and leaves progress
            // where it was.
            if (isCancel) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            progress = Math.min(1f, elapsed / (float) HOLD_MILLIS);
            invalidate();
            // Example: elapsed 2990 posts the next tick after 10 ms instead of 16, so that tick
            // sees 3000 and reports the listener.
            if (elapsed >= HOLD_MILLIS) {
                isReach3S = true;
                if (listener != null) {
                    listener.onReach3S();
                }
            } else {
                // The last tick lands on the mark itself.
                handler.postDelayed(this, Math.min(16, HOLD_MILLIS - elapsed));
            }
        }
    };

    public FreshProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNeedText(boolean needText) {
        this.needText = needText;
        invalidate();
    }

    public void setOnReach3SListener(OnReach3SListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a restart from running two tick chains side by
        // side.
        handler.removeCallbacks(holdTick);
        isReach3S = false;
        isCancel = false;
        error = false;
        progress = 0;
        startTime = SystemClock.uptimeMillis();
        handler.post(holdTick);
    }

    /**
     * Released before the mark: the ring stops, empties and shows the error colour.
     */
    public void showDownloadError() {
        handler.removeCallbacks(holdTick);
        error = true;
        progress = 0;
        invalidate();
    }

    public void upDateProgress(int percent) {
        // Example: 45 becomes 0.45; the float divisor keeps the fraction from being cut to 0.
        upDateProgress(percent / 100f);
    }

    /**
     * 0 resets the ring; reaching 1 reports onProgressFinished once.
     */
    public void upDateProgress(float fraction) {
        error = false;
        if (fraction <= 0) {
            progress = 0;
            finished = false;
        } else {
            progress = Math.min(1f, fraction);
        }
        // postInvalidate rather than invalidate lets this be called off the main thread, but the
        // listener below still runs on the caller's thread.
        postInvalidate();
        // Example: 0.4, then 1.2 (capped to 1, reports), then 1 again (silent), then 0 (re-arms
        // the report).
        if (progress >= 1f && !finished) {
            finished = true;
            if (listener != null) {
                listener.onProgressFinished();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by the stroke width keeps it
        // inside the view bounds.
        float inset = ringPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Grey track, red after an early release; the progress arc is blue.
        ringPaint.setColor(error ? 0xFFE53935 : 0x66FFFFFF);
        canvas.drawOval(oval, ringPaint);
        ringPaint.setColor(0xFF29B6F6);
        // -90 starts the arc at twelve o'clock, and a positive sweep grows it clockwise.
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
        if (needText) {
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the digits; progress 0.456 prints as 46%.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(Math.round(progress * 100) + "%", getWidth() / 2f, y, textPaint);
        }
    }
}
