/*
 * Binds the seven annotated view fields of CropPhotoInfomationFragment from the inflated layout
 * and clears them on unbind. Six are looked up and cast to their declared class through
 * findRequiredViewAsType. The mask is fetched with findRequiredView as a plain View, so any view
 * class works for it. unbind nulls the same fields and its own target, so calling it twice throws
 * IllegalStateException.
 */
package com.brinedor.photoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class CropPhotoInfomationFragment_ViewBinding implements Unbinder {
  private CropPhotoInfomationFragment target;

  @UiThread
  public CropPhotoInfomationFragment_ViewBinding(CropPhotoInfomationFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photoimageview, "field 'photoImageView'", ImageView.class);
    target.titleEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'titleEdittext'", AbleEditText.class);
    target.datatimeEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_datetime, "field 'datatimeEdittext'", AbleTextView.class);
    target.locationEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_location, "field 'locationEdittext'", AbleEditText.class);
    target.personEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_person, "field 'personEdittext'", AbleEditText.class);
    // No class check here, unlike the lookups above.
    target.datatimeMaskView = Utils.findRequiredView(source, R.id.vMasker, "field 'datatimeMaskView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoInfomationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.photoImageView = null;
    target.titleEdittext = null;
    target.datatimeEdittext = null;
    target.locationEdittext = null;
    target.personEdittext = null;
    target.datatimeMaskView = null;
  }
}
