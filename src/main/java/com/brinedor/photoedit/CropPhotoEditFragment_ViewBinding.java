package com.brinedor.photoedit;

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

import unnamed.ViewBinder;
import unnamed.ViewClickListener;

/**
 * Wires the fragment's views and click handlers. Each clickable view is found once, kept in a
 * field, cast to the field's type and given a listener that calls the matching fragment method.
 */
public class CropPhotoEditFragment_ViewBinding implements Unbinder {
  private CropPhotoEditFragment target;

  private View rotateView;
  private View cropView;
  private View filterView;
  private View downloadView;
  private View deleteView;
  private View addInfoView;

  @UiThread
  public CropPhotoEditFragment_ViewBinding(final CropPhotoEditFragment target, View source) {
    this.target = target;
    target.mNoTouchContainer = ViewBinder.findRequiredView(source, R.id.no_touch_container, "field 'mNoTouchContainer'", Button.class);
    View view = ViewBinder.findRequiredView(source, R.id.rotatebutton, "field 'mRotateButton' and method 'onRotateClicked'");
    target.mRotateButton = ViewBinder.findRequiredViewAsType(view, R.id.rotatebutton, "field 'mRotateButton'", ImageButton.class);
    rotateView = view;
    rotateView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.onRotateClicked();
        }
    });
    view = ViewBinder.findRequiredView(source, R.id.cropbutton, "field 'mCropButton' and method 'onCropClicked'");
    target.mCropButton = ViewBinder.findRequiredViewAsType(view, R.id.cropbutton, "field 'mCropButton'", ImageButton.class);
    cropView = view;
    cropView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.onCropClicked();
        }
    });
    view = ViewBinder.findRequiredView(source, R.id.filterbutton, "field 'mFilterButton' and method 'onFilterClicked'");
    target.mFilterButton = ViewBinder.findRequiredViewAsType(view, R.id.filterbutton, "field 'mFilterButton'", ImageButton.class);
    filterView = view;
    filterView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.onFilterClicked();
        }
    });
    view = ViewBinder.findRequiredView(source, R.id.downloadbutton, "field 'mDownloadButton' and method 'onDownloadClicked'");
    target.mDownloadButton = ViewBinder.findRequiredViewAsType(view, R.id.downloadbutton, "field 'mDownloadButton'", ImageButton.class);
    downloadView = view;
    downloadView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.onDownloadClicked();
        }
    });
    view = ViewBinder.findRequiredView(source, R.id.shodeletecontainer, "field 'showviewdeleteButton' and method 'onDeleteClicked'");
    target.showviewdeleteButton = ViewBinder.findRequiredViewAsType(view, R.id.shodeletecontainer, "field 'showviewdeleteButton'", ImageButton.class);
    deleteView = view;
    deleteView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.onDeleteClicked();
        }
    });
    target.mToolbar = ViewBinder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mButtonContainer = ViewBinder.findRequiredView(source, R.id.buttoncontainer, "field 'mButtonContainer'", LinearLayout.class);
    // The whole add-information layout is clickable, not only the add button bound below.
    view = ViewBinder.findRequiredView(source, R.id.addinformationlayout, "field 'addinformationLayout' and method 'addInformationClick'");
    target.addinformationLayout = ViewBinder.findRequiredViewAsType(view, R.id.addinformationlayout, "field 'addinformationLayout'", RelativeLayout.class);
    addInfoView = view;
    addInfoView.setOnClickListener(new  ViewClickListener() {

        @Override
        public void doClick(View v) {
            target.addInformationClick();
        }
    });
    target.mAddInformationView = ViewBinder.findRequiredView(source, R.id.addtextview, "field 'mAddInformationView'", TextView.class);
    // This button has no listener of its own here. Taps reach addInformationClick only through the
    // layout.
    target.mAddInformationButton = ViewBinder.findRequiredView(source, R.id.addtextbutton, "field 'mAddInformationButton'", Button.class);
  }

}
