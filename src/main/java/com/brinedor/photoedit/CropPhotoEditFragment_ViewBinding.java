/*
 * Connects CropPhotoEditFragment's view fields and click methods to the views of an inflated
 * layout, and releases them again. The constructor finds each id in the source view and stores the
 * view in the matching fragment field. For the six clickable ids, it also keeps the view and sets
 * a debouncing listener that calls the fragment method. unbind clears those fields and listeners,
 * and may run only once per binding.
 */
package com.brinedor.photoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinedor.photoable.scan.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CropPhotoEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private CropPhotoEditFragment target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View rotateView;
  private View cropView;
  private View filterView;
  private View downloadView;
  private View editOriginalView;
  private View addInfoView;

  /**
   * Must run on the UI thread. A required id missing from source makes the lookup throw, with the
   * quoted description in the message.
   */
  @UiThread
  public CropPhotoEditFragment_ViewBinding(final CropPhotoEditFragment target, View source) {
    this.target = target;
    target.mNoTouchContainer = Utils.findRequiredViewAsType(source, R.id.no_touch_container, "field 'mNoTouchContainer'", Button.class);
    View view = Utils.findRequiredView(source, R.id.rotatebutton, "field 'mRotateButton' and method 'onRotateClicked'");
    // The typed lookup searches from the view just found, which matches its own id.
    target.mRotateButton = Utils.findRequiredViewAsType(view, R.id.rotatebutton, "field 'mRotateButton'", ImageButton.class);
    rotateView = view;
    // ButterKnife's debouncing listener drops further clicks until its re-enable post has run on
    // the main thread.
    rotateView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.onRotateClicked();
        }
    });
    view = Utils.findRequiredView(source, R.id.cropbutton, "field 'mCropButton' and method 'onCropClicked'");
    target.mCropButton = Utils.findRequiredViewAsType(view, R.id.cropbutton, "field 'mCropButton'", ImageButton.class);
    cropView = view;
    cropView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.onCropClicked();
        }
    });
    view = Utils.findRequiredView(source, R.id.filterbutton, "field 'mFilterButton' and method 'onFilterClicked'");
    target.mFilterButton = Utils.findRequiredViewAsType(view, R.id.filterbutton, "field 'mFilterButton'", ImageButton.class);
    filterView = view;
    filterView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.onFilterClicked();
        }
    });
    view = Utils.findRequiredView(source, R.id.downloadbutton, "field 'mDownloadButton' and method 'onDownloadClicked'");
    target.mDownloadButton = Utils.findRequiredViewAsType(view, R.id.downloadbutton, "field 'mDownloadButton'", ImageButton.class);
    downloadView = view;
    downloadView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.onDownloadClicked();
        }
    });
    view = Utils.findRequiredView(source, R.id.shodeletecontainer, "field 'mEditOriginalButton' and method 'onEditOriginalClicked'");
    target.mEditOriginalButton = Utils.findRequiredViewAsType(view, R.id.shodeletecontainer, "field 'mEditOriginalButton'", ImageButton.class);
    editOriginalView = view;
    editOriginalView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.onEditOriginalClicked();
        }
    });
    // The toolbar and the button container are plain lookups with no click handler.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.buttoncontainer, "field 'mButtonContainer'", LinearLayout.class);
    // The layout id is bound both as a field and as the click source for addInformationClick.
    view = Utils.findRequiredView(source, R.id.addinformationlayout, "field 'addinformationLayout' and method 'addInformationClick'");
    target.addinformationLayout = Utils.findRequiredViewAsType(view, R.id.addinformationlayout, "field 'addinformationLayout'", RelativeLayout.class);
    addInfoView = view;
    addInfoView.setOnClickListener(new  DebouncingOnClickListener() {

        @Override
        public void doClick(View v) {
            target.addInformationClick();
        }
    });
    target.mAddInformationView = Utils.findRequiredViewAsType(source, R.id.addtextview, "field 'mAddInformationView'", TextView.class);
    target.mAddInformationButton = Utils.findRequiredViewAsType(source, R.id.addtextbutton, "field 'mAddInformationButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPhotoEditFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoTouchContainer = null;
    target.mRotateButton = null;
    target.mCropButton = null;
    target.mFilterButton = null;
    target.mDownloadButton = null;
    target.mEditOriginalButton = null;
    target.mToolbar = null;
    target.mButtonContainer = null;
    target.addinformationLayout = null;
    target.mAddInformationView = null;
    target.mAddInformationButton = null;

    // Removing the listeners stops these views from keeping a reference to the fragment through
    // the anonymous classes.
    rotateView.setOnClickListener(null);
    rotateView = null;
    cropView.setOnClickListener(null);
    cropView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    editOriginalView.setOnClickListener(null);
    editOriginalView = null;
    addInfoView.setOnClickListener(null);
    addInfoView = null;
  }

}
