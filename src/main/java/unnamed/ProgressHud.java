/*
 * Shows a centered progress dialog that does not dim the screen. createProgressHud inflates the
 * HUD layout, shows or hides the message and its background, sets cancel behavior and window
 * attributes, then shows the dialog and returns it. When the window focus changes,
 * onWindowFocusChanged starts the spinner's frame animation.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.photoable.scan.R;

public class ProgressHud extends Dialog {

    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs on both focus gain and loss. AnimationDrawable.start has no effect while the animation
     * is already running, so repeated calls do not restart it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View spinnerView = this.findViewById(R.id.spinnerImageView);
        // Because of the type checks, a layout without this id, or one whose background is not an
        // AnimationDrawable, just leaves nothing animated.
        if (spinnerView instanceof ImageView) {
            ImageView imageView = (ImageView) spinnerView;
            Drawable background = imageView.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                AnimationDrawable spinner = (AnimationDrawable) background;
                spinner.start();
            }
        }
    }

    public static ProgressHud createProgressHud(Context context, CharSequence message,
            boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean needMsg) {
        ProgressHud progressHud = new ProgressHud(context, R.style.ProgressHUD);

        progressHud.setTitle("");
        progressHud.setContentView(R.layout.dailog_progress_hud);
        LinearLayout lay = (LinearLayout) progressHud.findViewById(R.id.progresscontainer);
        TextView meaasge = (TextView) progressHud.findViewById(R.id.message);
        // The message is hidden and the container made transparent when needMsg is false or the
        // message is null or empty; for example, needMsg true with "" still shows only the
        // spinner.
        if (!needMsg || message == null || message.length() == 0) {

            meaasge.setVisibility(View.GONE);
            lay.setBackgroundColor(Color.TRANSPARENT);

        } else{
            meaasge.setText(message);
            meaasge.setVisibility(View.VISIBLE);
            lay.setBackgroundResource(R.drawable.progress_hud_bg);
        }
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the HUD undimmed.
        progressHud.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressHud.setCancelable(cancelable);
        // Outside touches never cancel the HUD, even when cancelable is true; in that case only
        // the back key cancels it, which invokes cancelListener.
        progressHud.setCanceledOnTouchOutside(false);
        progressHud.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = progressHud.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.2f;
        progressHud.getWindow().setAttributes(lp);
        // The HUD is shown before it is returned, so callers get a visible dialog and must dismiss
        // it themselves.
        progressHud.show();

        return progressHud;
    }
}
