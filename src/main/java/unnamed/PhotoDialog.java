/*
 * Wraps a Dialog whose Builder takes a content view; build creates the dialog with the
 * FotoViewDialog style and sets that view as its content, but does not show it, so the caller must
 * call show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brinedor.photoable.scan.R;

public class PhotoDialog extends Dialog{

    public PhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    public static class Builder
    {
        protected Context context;
        private View contentView;


        public Builder(Context context){
            this.context = context;
        }

        public Builder setView(View v)
        {
            this.contentView = v;
            return this;
        }

        public PhotoDialog build()
        {
            final PhotoDialog dialog = new PhotoDialog(context, R.style.FotoViewDialog);
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
