/*
 * Supplies the four animation resources for page transitions, plus a helper that slides a view
 * vertically with a ViewPropertyAnimator. The resource getters are static, while slideView needs
 * the shared object from getInstance, which is created on first use. slideView passes only the end
 * of a slide on to the caller's listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brinedor.photoable.scan.R;

/**
 * The page transitions: a new page slides in from the right and the old one out to the left;
 * going back reverses both. Also slides single views up and down.
 */
public class TransitionAnimations {

    private static TransitionAnimations instance;

    public static TransitionAnimations getInstance() {
        if (instance == null) {
            instance = new TransitionAnimations();
        }
        return instance;
    }

    /**
     * The four getters match, in order, the enter, exit, popEnter and popExit arguments of a
     * fragment transaction's setCustomAnimations.
     */
    public static int getEnterAnim() {
        return R.anim.trans_enter;
    }

    public static int getExitAnim() {
        return R.anim.trans_exit;
    }

    public static int getPopEnterAnim() {
        return R.anim.trans_pop_enter;
    }

    public static int getPopExitAnim() {
        return R.anim.trans_pop_exit;
    }

    /**
     * Moves the view from fromY to toY (translationY, px) in durationMs. A view slid out
     * (show false) is GONE at the end.
     */
    public void slideView(final View view, int durationMs, int fromY, int toY, final boolean show,
                          final Animator.AnimatorListener listener) {
        // Jumping to fromY first makes the slide start there wherever the view was. show true does
        // not make the view visible, so the caller must do that for a hidden view.
        view.setTranslationY(fromY);
        view.animate().translationY(toY).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ViewPropertyAnimator reports a replaced animation as a cancel followed by an
                // end, so this flag tells the two apart.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A slide cut short by the next one leaves the view as that one wants it.
                if (!show && !cancelled) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }
}
