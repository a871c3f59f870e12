/*
 * Connects CropPhotoCreateFragment to its layout through ButterKnife. The constructor finds each
 * required view by id, casts it to the field's type and assigns it to the fragment's field. It
 * wires the rotate, cancel and confirm buttons to rotateClicked, deleteClicked and rightClicked.
 * unbind reverses this by clearing the fields and removing the listeners, and can run only once.
 */
package com.brinedor.photoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;
import com.brinedor.photoviewlib.PhotoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CropPhotoCreateFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is null after unbind, which marks the bindings as cleared.
   */
  private CropPhotoCreateFragment target;
  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View refreshButtonView;
  private View cancelButtonView;
  private View rightButtonView;

  @UiThread
  public CropPhotoCreateFragment_ViewBinding(final CropPhotoCreateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.showiamgeview, "field 'mPhotoView'", PhotoView.class);
    target.createMaskView = Utils.findRequiredViewAsType(source, R.id.createmaskview, "field 'createMaskView'", CropPhotoCreateMaskView.class);
    target.mPhotoViewContainer = Utils.findRequiredViewAsType(source, R.id.photviewcontainer, "field 'mPhotoViewContainer'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.refreshbutton, "field 'mRefreshButton' and method 'rotateClicked'");
    target.mRefreshButton = Utils.castView(view, R.id.refreshbutton, "field 'mRefreshButton'", ImageButton.class);
    refreshButtonView = view;
    // The debouncing listener drops extra clicks that arrive right after one it handled, so a
    // quick double tap rotates only once.
    refreshButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rotateClicked();
      }
    });
    target.confirmMaskView = Utils.findRequiredViewAsType(source, R.id.confirmmaskview1, "field 'confirmMaskView'", CropPhotoConfirmMaskView.class);
    target.confirmCOntainer = Utils.findRequiredViewAsType(source, R.id.confirmcontaienr, "field 'confirmCOntainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancelbutton, "field 'cancelButton' and method 'deleteClicked'");
    target.cancelButton = Utils.castView(view, R.id.cancelbutton, "field 'cancelButton'", ImageButton.class);
    cancelButtonView = view;
    cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rightbutton, "field 'rightButton' and method 'rightClicked'");
    target.rightButton = Utils.castView(view, R.id.rightbutton, "field 'rightButton'", ImageButton.class);
    rightButtonView = view;
    rightButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoCreateFragment target = this.target;
    // A second call fails here, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call hits the check above.
    this.target = null;

    target.mToolbar = null;
    target.mPhotoView = null;
    target.createMaskView = null;
    target.mPhotoViewContainer = null;
    target.mRefreshButton = null;
    target.confirmMaskView = null;
    target.confirmCOntainer = null;
    target.cancelButton = null;
    target.rightButton = null;

    // Removing the listeners means the views no longer reach the fragment through them.
    refreshButtonView.setOnClickListener(null);
    refreshButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
