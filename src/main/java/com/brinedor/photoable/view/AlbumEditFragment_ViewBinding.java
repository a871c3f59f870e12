/*
 * Connects AlbumEditFragment's view fields to views found by id in the inflated layout, and routes
 * taps on the delete button to onDeleteAlbum. unbind sets those fields back to null and removes
 * the click handler, and it may run only once per binding.
 */
package com.brinedor.photoable.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;
import com.brinedor.photoedit.AbleEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlbumEditFragment_ViewBinding implements Unbinder {
  private AlbumEditFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View deleteAlbumView;

  @UiThread
  public AlbumEditFragment_ViewBinding(final AlbumEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails the bind when the id is missing or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAlbumimageView = Utils.findRequiredViewAsType(source, R.id.albumimageview, "field 'mAlbumimageView'", ImageView.class);
    target.mAlbumNameEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_albumname, "field 'mAlbumNameEdittext'", AbleEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_deletealbum, "field 'mBtnDeleteAlbum' and method 'onDeleteAlbum'");
    target.mBtnDeleteAlbum = Utils.castView(view, R.id.btn_deletealbum, "field 'mBtnDeleteAlbum'", Button.class);
    deleteAlbumView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so a fast
    // double tap opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAlbum();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumEditFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAlbumimageView = null;
    target.mAlbumNameEdittext = null;
    target.mBtnDeleteAlbum = null;

    deleteAlbumView.setOnClickListener(null);
    deleteAlbumView = null;
  }
}
