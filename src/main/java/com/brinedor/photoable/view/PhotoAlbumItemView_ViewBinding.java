/*
 * Fills PhotoAlbumItemView's six view fields by id and sets them back to null on unbind. The
 * one-argument constructor searches the item view itself, and a missing id or a view of the wrong
 * type fails the bind.
 */
package com.brinedor.photoable.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class PhotoAlbumItemView_ViewBinding implements Unbinder {
  private PhotoAlbumItemView target;

  @UiThread
  public PhotoAlbumItemView_ViewBinding(PhotoAlbumItemView target) {
    this(target, target);
  }

  @UiThread
  public PhotoAlbumItemView_ViewBinding(PhotoAlbumItemView target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.mImageView, "field 'mImageView'", ImageView.class);
    target.mTVAlbumName = Utils.findRequiredViewAsType(source, R.id.mTVAlbumName, "field 'mTVAlbumName'", TextView.class);
    target.mTVAlbumDetail = Utils.findRequiredViewAsType(source, R.id.mTVAlbumDetail, "field 'mTVAlbumDetail'", TextView.class);
    target.mButton = Utils.findRequiredView(source, R.id.mButton, "field 'mButton'");
    target.mBottomGroup = Utils.findRequiredView(source, R.id.mBottomGroup, "field 'mBottomGroup'");
    // The cardview id must be a CardView, or the typed lookup fails.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'mCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAlbumItemView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTVAlbumName = null;
    target.mTVAlbumDetail = null;
    target.mButton = null;
    target.mBottomGroup = null;
    target.mCardView = null;
  }
}
