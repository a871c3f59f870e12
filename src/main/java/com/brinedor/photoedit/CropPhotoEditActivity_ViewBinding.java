/*
 * Binds the activity's container and toolbar fields by looking up their ids in a source view, and
 * unbind clears them again. A second unbind throws, because the target is set to null on the first
 * one.
 */
package com.brinedor.photoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class CropPhotoEditActivity_ViewBinding implements Unbinder {
  private CropPhotoEditActivity target;

  @UiThread
  public CropPhotoEditActivity_ViewBinding(CropPhotoEditActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropPhotoEditActivity_ViewBinding(CropPhotoEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // without these views fails here.
    target.frameContianer = Utils.findRequiredViewAsType(source, R.id.framecontianer, "field 'frameContianer'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoEditActivity target = this.target;
    // The target is nulled on the first call, so calling unbind twice throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameContianer = null;
    target.mToolbar = null;
  }

}
