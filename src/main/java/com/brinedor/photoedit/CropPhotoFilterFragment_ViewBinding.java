/*
 * Binds CropPhotoFilterFragment's five annotated view fields from the inflated layout and clears
 * them again. The constructor looks up each id in source and checks its class through
 * ButterKnife's Utils. unbind nulls the same fields and drops its target, so a second call throws
 * IllegalStateException.
 */
package com.brinedor.photoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.brinedor.pay.view.FilterListView;
import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class CropPhotoFilterFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which also marks the binding as cleared.
   */
  private CropPhotoFilterFragment target;

  @UiThread
  public CropPhotoFilterFragment_ViewBinding(CropPhotoFilterFragment target, View source) {
    this.target = target;

    target.expandListView = Utils.findRequiredViewAsType(source, R.id.filterview, "field 'expandListView'", FilterListView.class);
    target.mimageView = Utils.findRequiredViewAsType(source, R.id.filterimageview, "field 'mimageView'", ImageView.class);
    target.mOriImageView = Utils.findRequiredViewAsType(source, R.id.originimageview, "field 'mOriImageView'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFilterSeekbar = Utils.findRequiredViewAsType(source, R.id.filter_seekbar, "field 'mFilterSeekbar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandListView = null;
    target.mimageView = null;
    target.mOriImageView = null;
    target.mToolbar = null;
    target.mFilterSeekbar = null;
  }
}
