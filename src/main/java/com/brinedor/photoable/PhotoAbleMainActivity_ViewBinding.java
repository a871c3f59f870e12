/*
 * Generated view binding that fills the activity's album list field from the window's decor view,
 * or from a given root, and clears it on unbind.
 */
package com.brinedor.photoable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;
import com.brinedor.photoable.view.PhotoAlbumRecyclerView;

import butterknife.internal.Utils;

public class PhotoAbleMainActivity_ViewBinding implements Unbinder {
  private PhotoAbleMainActivity target;

  @UiThread
  public PhotoAbleMainActivity_ViewBinding(PhotoAbleMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoAbleMainActivity_ViewBinding(PhotoAbleMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type, naming the field
    // in its message.
    target.mPhotoAlbumRecycerView = Utils.findRequiredViewAsType(source, R.id.mPhotoAlbumRecyclerView, "field 'mPhotoAlbumRecycerView'", PhotoAlbumRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAbleMainActivity target = this.target;
    // unbind can run only once. A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mPhotoAlbumRecycerView = null;
  }
}
