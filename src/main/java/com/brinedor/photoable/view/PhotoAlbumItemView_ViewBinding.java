package com.brinedor.photoable.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import unnamed.ViewBinder;

/**
 * Fills the album card's fields. Each required lookup throws when the view is missing or has the
 * wrong type.
 */
public class PhotoAlbumItemView_ViewBinding implements Unbinder {
  private PhotoAlbumItemView target;

  @UiThread
  public PhotoAlbumItemView_ViewBinding(PhotoAlbumItemView target) {
    // The view is its own source, because its children were inflated into it.
    this(target, target);
  }

  @UiThread
  public PhotoAlbumItemView_ViewBinding(PhotoAlbumItemView target, View source) {
    this.target = target;

    target.mImageView = ViewBinder.findRequiredViewAsType(source, R.id.mImageView, "field 'mImageView'", ImageView.class);
    target.mTVAlbumName = ViewBinder.findRequiredViewAsType(source, R.id.mTVAlbumName, "field 'mTVAlbumName'", TextView.class);
    target.mTVAlbumDetail = ViewBinder.findRequiredViewAsType(source, R.id.mTVAlbumDetail, "field 'mTVAlbumDetail'", TextView.class);
    target.mButton = ViewBinder.findRequiredView(source, R.id.mButton, "field 'mButton'");
    target.mBottomGroup = ViewBinder.findRequiredView(source, R.id.mBottomGroup, "field 'mBottomGroup'");
    // The field name differs from its id: mCardView is bound to R.id.cardview.
    target.mCardView = ViewBinder.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
  }
}
