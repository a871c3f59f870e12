/*
 * Fills PhotoAbleTabLayout's fields with views found by id under a root view, and unbind sets
 * every field back to null. The one-argument constructor searches the layout itself. Each id is
 * looked up once for its single field and again for its list, so mTab1 and the first entry of
 * mTabs refer to the same view, and the same holds for the icons and labels. A missing id or a
 * view of the wrong type fails the bind.
 */
package com.brinedor.photoable.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.Utils;

public class PhotoAbleTabLayout_ViewBinding implements Unbinder {
  private PhotoAbleTabLayout target;

  @UiThread
  public PhotoAbleTabLayout_ViewBinding(PhotoAbleTabLayout target) {
    // The layout is both the object whose fields are filled and the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public PhotoAbleTabLayout_ViewBinding(PhotoAbleTabLayout target, View source) {
    this.target = target;

    target.mImageview1 = Utils.findRequiredViewAsType(source, R.id.imageview1, "field 'mImageview1'", ImageView.class);
    target.mImageview2 = Utils.findRequiredViewAsType(source, R.id.imageview2, "field 'mImageview2'", ImageView.class);
    target.mImageview3 = Utils.findRequiredViewAsType(source, R.id.imageview3, "field 'mImageview3'", ImageView.class);
    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.textview1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.textview2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.textview3, "field 'mTextView3'", TextView.class);
    target.mTab1 = Utils.findRequiredView(source, R.id.tab1, "field 'mTab1'");
    target.mTab2 = Utils.findRequiredView(source, R.id.tab2, "field 'mTab2'");
    target.mTab3 = Utils.findRequiredView(source, R.id.tab3, "field 'mTab3'");
    // Each list keeps the order 1, 2, 3, so index 0 of each refers to the first tab.
    target.imageViews = Utils.listOf(
        Utils.<ImageView>findRequiredViewAsType(source, R.id.imageview1, "field 'imageViews'", ImageView.class),
        Utils.<ImageView>findRequiredViewAsType(source, R.id.imageview2, "field 'imageViews'", ImageView.class),
        Utils.<ImageView>findRequiredViewAsType(source, R.id.imageview3, "field 'imageViews'", ImageView.class));
    target.textViews = Utils.listOf(
        Utils.<TextView>findRequiredViewAsType(source, R.id.textview1, "field 'textViews'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.textview2, "field 'textViews'", TextView.class),
        Utils.<TextView>findRequiredViewAsType(source, R.id.textview3, "field 'textViews'", TextView.class));
    target.mTabs = Utils.listOf(
        Utils.findRequiredView(source, R.id.tab1, "field 'mTabs'"),
        Utils.findRequiredView(source, R.id.tab2, "field 'mTabs'"),
        Utils.findRequiredView(source, R.id.tab3, "field 'mTabs'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAbleTabLayout target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageview1 = null;
    target.mImageview2 = null;
    target.mImageview3 = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
    target.mTab1 = null;
    target.mTab2 = null;
    target.mTab3 = null;
    target.imageViews = null;
    target.textViews = null;
    target.mTabs = null;
  }
}
