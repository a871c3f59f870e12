/*
 * Fills PhotoAlbumItemViewNone's two view fields by id and clears them again on unbind. The
 * one-argument constructor searches the item view itself.
 */
package com.brinedor.photoable.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class PhotoAlbumItemViewNone_ViewBinding implements Unbinder {
  private PhotoAlbumItemViewNone target;

  @UiThread
  public PhotoAlbumItemViewNone_ViewBinding(PhotoAlbumItemViewNone target) {
    this(target, target);
  }

  @UiThread
  public PhotoAlbumItemViewNone_ViewBinding(PhotoAlbumItemViewNone target, View source) {
    this.target = target;

    // findRequiredView fails the bind when the layout has no view with this id.
    target.btnLearnMore = Utils.findRequiredView(source, R.id.tv_learn_more, "field 'btnLearnMore'");
    target.btnScanNow = Utils.findRequiredView(source, R.id.btn_main_scannow, "field 'btnScanNow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAlbumItemViewNone target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLearnMore = null;
    target.btnScanNow = null;
  }
}
