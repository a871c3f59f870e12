package com.brinedor.photoable.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import unnamed.ViewBinder;

/**
 * Fills the two view fields from the inflated layout. Each lookup throws when its id is missing.
 */
public class PhotoAlbumItemViewNone_ViewBinding implements Unbinder {
  private PhotoAlbumItemViewNone target;

  @UiThread
  public PhotoAlbumItemViewNone_ViewBinding(PhotoAlbumItemViewNone target) {
    // The view is its own source, because its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public PhotoAlbumItemViewNone_ViewBinding(PhotoAlbumItemViewNone target, View source) {
    this.target = target;

    target.btnLearnMore = ViewBinder.findRequiredView(source, R.id.tv_learn_more, "field 'btnLearnMore'");
    target.btnScanNow = ViewBinder.findRequiredView(source, R.id.btn_main_scannow, "field 'btnScanNow'");
  }
}
