/*
 * Animates a TextView's scale between two scenes. Capturing the start and end values records its X
 * scale. createAnimator then drives a ValueAnimator that sets the X and Y scale together on each
 * frame.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

@RequiresApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@TargetApi(value = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextScaleTransition extends Transition {
    /**
     * Key under which the captured scale is stored in each TransitionValues map.
     */
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        this.captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        this.captureValues(transitionValues);
    }

    private void captureValues(TransitionValues transitionValues) {
        if (transitionValues.view instanceof TextView) {
            TextView textview = (TextView) transitionValues.view;
            // Only the X scale is stored; the animator later writes that same value to both axes.
            transitionValues.values.put(PROPNAME_SCALE, textview.getScaleX());
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // Returning null tells the transition framework not to animate this view, for example when
        // the view appears, disappears or is not a TextView.
        if (startValues == null || endValues == null || !(startValues.view instanceof TextView) || !(endValues.view instanceof TextView)) {
            return null;
        }
        // The end-scene view is the one animated.
        final TextView view = (TextView) endValues.view;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;
        // A missing captured value counts as scale 1.
        final float startSize = (startVals.get(PROPNAME_SCALE) != null) ? (Float) startVals.get(PROPNAME_SCALE) : 1f;
        final float endSize = (endVals.get(PROPNAME_SCALE) != null) ? (Float) endVals.get(PROPNAME_SCALE) : 1f;
        // Equal scales, such as 1 and 1, need no animator.
        if (startSize == endSize) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // On each frame the interpolated value, for example 1.5 partway from 1 to 2, goes
                // to both axes.
                float value = (Float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        return animator;
    }
}
