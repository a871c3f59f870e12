/*
 * Shows one album's photos in a horizontal pager and acts on the page in view. newInstance stores
 * the photo list, the callback, the album id and the starting index. onCreateView builds the
 * adapter over that list, scrolls to the index and refreshes the information label each time
 * scrolling settles. Every action finds the visible page through getCurrentItem, which also
 * rewrites the shared position field. Rotation is saved through AlbumManager while an overlay is
 * shown; export checks a quota, then renders and saves on a worker thread; crop, filter,
 * edit-original and add-information hand the layer to the callback.
 */
package com.brinedor.photoedit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.fb.shareButtonContainerDialog;
import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.scan.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.BitmapRenderer;
import unnamed.BitmapUtil;
import unnamed.CropCallback;
import android.support.v7.app.AlertDialog;
import unnamed.EventLogger;
import unnamed.FileUtil;
import unnamed.ImageLayer;
import unnamed.OrigPhotoInfo;
import unnamed.PhotoPagerAdapter;

/**
 * Pager over one album's photos with rotate, crop, filter, export, edit-original, share and
 * add-information actions. Callback-driven actions do nothing when no CropCallback was passed to
 * newInstance.
 */
public class CropPhotoEditFragment extends BaseFragment {

    RecyclerViewPager viewPager;

    /**
     * Made visible when a rotation starts and hidden again when AlbumManager reports back,
     * whatever the result.
     */
    @BindView(R.id.no_touch_container) Button mNoTouchContainer;
    @BindView(R.id.rotatebutton) ImageButton mRotateButton;
    @BindView(R.id.cropbutton) ImageButton mCropButton;
    @BindView(R.id.filterbutton) ImageButton mFilterButton;
    @BindView(R.id.downloadbutton) ImageButton mDownloadButton;
    /**
     * Bound to the view with id shodeletecontainer; its click runs onEditOriginalClicked.
     */
    @BindView(R.id.shodeletecontainer) ImageButton mEditOriginalButton;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.buttoncontainer) LinearLayout mButtonContainer;

    @BindView(R.id.addinformationlayout) RelativeLayout addinformationLayout;
    @BindView(R.id.addtextview) TextView mAddInformationView;
    @BindView(R.id.addtextbutton) Button mAddInformationButton;

    AlertDialog dialog;
    /**
     * Index of the last resolved page. newInstance sets it to the opening item, and every
     * getCurrentItem call overwrites it; rotation uses it for replaceItem.
     */
    private int position;
    /**
     * Set from the opening item's album id. Used as the album key in reloadPhotos and passed to
     * onCrop and onEditOriginal.
     */
    private long albumId = 0;//相册Id
    /**
     * The list given to newInstance. onCreateView hands it to the adapter, and reloadPhotos
     * replaces it; getCurrentItem bounds the pager position by its size.
     */
    private List<ImageLayer> items = new ArrayList<>();
    /**
     * Null unless passed to newInstance. Also handed to the share dialog when that dialog is first
     * created.
     */
    private CropCallback callback;
    private shareButtonContainerDialog shareDialog;
    private CropPhotoDeleteDialogFragment deleteDialog;
    /**
     * Created in onCreateView. getCurrentItem reads from it, so no action works before the view
     * exists.
     */
    PhotoPagerAdapter adapter;
    private boolean flag = false;

    @OnClick(R.id.addinformationlayout)
    void addInformationClick(){
        EventLogger.logEvent("CropPhotoEditFragment", "addinformationlayout");
        if (callback!= null) {
            callback.onAddInformation(getCurrentItem());
        }
    }

    @OnClick(R.id.rotatebutton)
    void onRotateClicked() {
        EventLogger.logEvent("CropPhotoEditFragment", "rotatebutton");
        // The overlay goes up before the save starts and only comes down in the save callback.
        mNoTouchContainer.setVisibility(View.VISIBLE);
        ImageLayer item = getCurrentItem();
        // The stored degree goes up by 90 per click and is never wrapped, so four clicks leave 360.
        // exportPhoto passes this value to BitmapUtil.rotate.
        item.setPhotoDegree(getCurrentItem().getPhotoDegree() + 90.0f);
        // The getCurrentItem calls just above refreshed position, so the entry replaced is the
        // page on screen.
        adapter.replaceItem(position, item);
        AlbumManager.getInstance().updatePhoto(item, new AlbumManager.Callback<ImageLayer>() {
            @Override
            public void onResult(boolean success, String message, ImageLayer result) {
                mNoTouchContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the pager's current page and stores it in position, falling back to 0 when it is past
     * the end of items. With 3 items and a pager position of 5, it returns item 0.
     */
    private ImageLayer getCurrentItem() {
        position = viewPager.getCurrentPosition();
        if (position > items.size() - 1) position = 0;
        return adapter.getItem(position);
    }

    @OnClick(R.id.cropbutton)
    void onCropClicked() {
        EventLogger.logEvent("CropPhotoEditFragment", "cropbutton");
        if (callback!= null) {
            // albumId is the album captured in newInstance, not read from the current layer.
            callback.onCrop(getCurrentItem(), albumId);
        }
    }

    @OnClick(R.id.filterbutton)
    void onFilterClicked() {
        EventLogger.logEvent("CropPhotoEditFragment", "filterbutton");
        if (callback!= null) {
            callback.onFilter(getCurrentItem());
        }
    }

    @OnClick(R.id.downloadbutton)
    void onDownloadClicked() {
        EventLogger.logEvent("CropPhotoEditFragment", "downloadbutton");
        // The purchase page opens only when the count is strictly above exportLimit and
        // canExportAlbum also returns true. For example, with exportLimit 5, a count of 6 opens
        // BuyActivity, while a count of 5 shows the confirmation dialog.
        if (AppConfig.getExportCount(getActivity()) > AppConfig.exportLimit && AppConfig.canExportAlbum(getActivity())){
            Intent intent = new Intent(getActivity(), BuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConfig.buyTypeKey, BuyType.MORE_EXPORT);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            EventLogger.logEvent("APPPAY_CLICK","editexportgoBuypage");
        }else {
            // The photo is exported only after the user confirms in this dialog.
            showExportDialog();
        }
    }

    @OnClick(R.id.shodeletecontainer)
    void onEditOriginalClicked() {
        EventLogger.logEvent("CropPhotoEditFragment", "editoriphotoclick");
        if(callback!= null){
            ImageLayer imageLayer = getCurrentItem();
            // The original photo is looked up by the layer's oriPhotoId.
            OrigPhotoInfo photoData = AlbumManager.getInstance().getOrigPhoto(imageLayer.getOriPhotoId());
            callback.onEditOriginal(photoData, albumId);
        }
    }

    @Override
    protected void showLoading() {
        // Loading UI belongs to the callback; without one, showLoading and hideLoading do nothing.
        if (callback!= null) {
            callback.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        if (callback!= null) {
            callback.hideLoading();
        }
    }

    @Override
    public void goBack(){
        if (callback!= null) {
            EventLogger.logEvent("CropPhotoEditFragment", "backclick");
            // close runs before onBackComplete.
            callback.close();
            callback.onBackComplete();
        }
    }

    @Override
    public void handleMenuItem(MenuItem item) {
        // Treats any item as share; the toolbar listener only forwards action_share.
        EventLogger.logEvent("CropPhotoEditFragment", "MenuShare");
        showShareDialog();
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Finds the opening index by comparing ids with equals. If no id matches, the index stays 0.
     */
    public static CropPhotoEditFragment newInstance(final List<ImageLayer> items, final ImageLayer item, CropCallback callback) {
        CropPhotoEditFragment fragment = new CropPhotoEditFragment();
        fragment.position = 0;
        for (int i = 0; i < items.size(); i++) {
            // The loop does not stop at a match, so with duplicate ids the last matching index
            // wins.
            if (items.get(i).getId().equals(item.getId())) {
                fragment.position = i;
            }
        }
        fragment.callback = callback;
        // The album id comes from the opening item, not from the list.
        fragment.albumId = item.getAlbumId();
        fragment.items = items;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the share dialog only while shareDialog holds it;
        // dismissShareDialog clears it.
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cropphoto_edit, container, false);

        // Fills the @BindView fields and click handlers before the toolbar code below uses
        // mToolbar.
        ButterKnife.bind(this, view);
        viewPager = (RecyclerViewPager) view.findViewById(R.id.imageviewpager);

        // The cast requires the host to be an AppCompatActivity, since setSupportActionBar is
        // called on it.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        mToolbar.setTitle("");
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon calls only close, while goBack calls close and then
                // onBackComplete.
                if (callback!=null)
                    callback.close();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_share) {
                    handleMenuItem(item);
                }
                // Returns false even when the share item was handled.
                return false;
            }
        });

        adapter = new PhotoPagerAdapter(getActivity(), items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        viewPager.setTriggerOffset(0.15f);
        viewPager.setFlingFactor(0.25f);
        viewPager.setLayoutManager(linearLayoutManager);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(false);
        // Starts on the index worked out in newInstance.
        viewPager.scrollToPosition(position);

        viewPager.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The label is refreshed only once a scroll comes to rest, so it always describes
                // the page that settled.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    updateAddInformation();
                }
            }

            // Shrinks pages vertically as they leave the centre. With padding 0 and a child width
            // of 1000, a child whose left edge is at -500 gets scale 0.5 and scaleY 0.95, and one
            // at -1000 or further reaches 0.9. On the right, with a pager width of 1000 and left
            // at 300, scale is 0.7 and scaleY is 0.97. A child starting past the right edge stays
            // at 0.9.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //scale ...
                int childCount = viewPager.getChildCount();
                int width = viewPager.getChildAt(0).getWidth();
                int padding = 0;

                for (int i = 0; i < childCount; i++) {
                    View child = recyclerView.getChildAt(i);
                    float scale = 0;

                    if (child.getLeft() <= padding) {
                        //左侧
                        if (child.getLeft() >= padding - child.getWidth()) {
                            scale = (padding - child.getLeft()) * 1.0f / child.getWidth();
                        } else {
                            scale = 1.0f;
                        }
                        child.setScaleY(1 - 0.1f * scale);
                    } else {
                        //右侧
                        if (child.getLeft() <= recyclerView.getWidth() - padding) {
                            scale = (recyclerView.getWidth() - padding - child.getLeft()) * 1.0f / child.getWidth();
                        }
                        child.setScaleY(0.9f + 0.1f * scale);
                    }
                }
            }
        });

        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After each layout, this sets scaleY back to 1 on child 1 when there are fewer
                // than three children, or on children 0 and 2 otherwise.
                int childCount = viewPager.getChildCount();
                if (childCount < 3) {
                    if (viewPager.getChildAt(1) != null) {
                        viewPager.getChildAt(1).setScaleY(1f);
                    }
                } else {
                    if (viewPager.getChildAt(0) != null) {
                        viewPager.getChildAt(0).setScaleY(1f);
                    }

                    if (viewPager.getChildAt(2) != null) {
                        viewPager.getChildAt(2).setScaleY(1f);
                    }
                }
            }
        });

        // Posting defers the first label update until the pager is attached, rather than reading
        // its page while the view is still being built.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateAddInformation();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closes every dialog this fragment holds before the superclass call; each dismiss method
        // nulls its field.
        dismissLoadingDialog();
        dismissShareDialog();
        dismissDeleteDialog();
        dismissExportDialog();
        super.onDestroy();
    }

    /**
     * An empty album backs out through goBack. Any failure is printed and not rethrown.
     */
    public void reloadPhotos() {
        try {
            // The new list replaces items, so getCurrentItem's bounds check uses the reloaded
            // size.
            items = AlbumManager.getInstance().getPhotosByAlbum(albumId);//获取所有图片重新绘制
            if (items.size() == 0) { //如果为空就返回
                // goBack does nothing when there is no callback, so an empty album then stays on
                // screen.
                goBack();
            } else {
                // setItems has to come before updateAddInformation, because getCurrentItem reads
                // from the adapter.
                adapter.setItems(items);
                updateAddInformation();
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The add button shows only when title and season are both empty and year is 0. Otherwise the
     * text is title, then newline and season, then a space and year. Title "Trip", season
     * "Summer", year 1999 give "Trip\nSummer 1999". A null title keeps the default label as the
     * first part.
     */
    public void updateAddInformation(){
        ImageLayer currentLayer = getCurrentItem();
        // Needs an attached activity to read the string resource.
        final String defaultLabel = getActivity().getResources().getString(R.string.add_information);
        String mAddInformation = defaultLabel;

        if ((currentLayer.getPhotoTitle() == null || currentLayer.getPhotoTitle().length() == 0) && currentLayer.getPhotoYear() == 0
                && (currentLayer.getPhotoSeason() == null || currentLayer.getPhotoSeason().length() == 0)) {
            mAddInformationButton.setVisibility(View.VISIBLE);
        } else {
            mAddInformationButton.setVisibility(View.GONE);

            // An empty but non-null title replaces the default label. Title "", season "Autumn"
            // and year 0 give "\nAutumn".
            if (currentLayer.getPhotoTitle() != null) {
                mAddInformation = currentLayer.getPhotoTitle();
            }

            if (currentLayer.getPhotoSeason() != null && currentLayer.getPhotoSeason().length() > 0) {
                mAddInformation = mAddInformation + "\n" + currentLayer.getPhotoSeason();
            }

            // A negative year counts as information, so it hides the button but is not appended. A
            // null title, a null season and year -1 show only the default label.
            if (currentLayer.getPhotoYear() > 0) {
                mAddInformation = mAddInformation + " " + currentLayer.getPhotoYear();
            }
        }
        mAddInformationView.setText(mAddInformation);
    }

    public void showShareDialog() {
        // Created once and reused until dismissShareDialog clears it.
        if (shareDialog == null) {
            shareDialog = new shareButtonContainerDialog();
            shareDialog.setCallback(callback);
        }
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            // Each child's tag is unboxed and compared with the pager's current page. The loop
            // stops at the first child that matches.
            if ((Integer) child.getTag() != viewPager.getCurrentPosition()) {
                continue;
            }
            // The dialog is shown only when the matching child is a CropPhotoEditItemView.
            if (child instanceof CropPhotoEditItemView) {
                Bitmap bitmap = ((BitmapDrawable) ((CropPhotoEditItemView) child).mimageView.getDrawable()).getBitmap();
                shareDialog.prepareShare(getCurrentItem());
                shareDialog.show(getActivity().getSupportFragmentManager(), "sharedialog");
            }
            break;
        }
    }

    private void dismissShareDialog() {
        if (shareDialog != null) {
            // dismissAllowingStateLoss lets onDestroy close the dialog even after the fragment
            // state has been saved.
            shareDialog.dismissAllowingStateLoss();
            shareDialog = null;
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * Built on first show and nulled on dismiss, so the next show builds a new dialog.
     */
    private AlertDialog exportDialog;

    private void showExportDialog() {
        // Without an attached activity, no dialog is shown and nothing is exported.
        if (getActivity() != null) {
            if (exportDialog == null) {
                exportDialog = new AlertDialog.Builder(getActivity(), R.style.style_dialog_cropedit_delete).setMessage(R.string.need_exportphoto).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // exportPhoto captures the current layer before the dialog is dismissed.
                        exportPhoto();
                        dismissExportDialog();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissExportDialog();
                    }
                }).create();
            }
            exportDialog.show();
        }
    }


    private void dismissExportDialog() {
        if (exportDialog != null) {
            exportDialog.dismiss();
            exportDialog = null;
        }
    }

    /**
     * Calls showLoading first, then renders and saves off the UI thread. The export count grows by
     * 1 only when a bitmap was rendered. Both outcomes show a toast and call hideLoading on the UI
     * thread.
     */
    private void exportPhoto() {
        showLoading();
        // Taken on the UI thread, so a swipe during the export changes neither the exported photo
        // nor the position field.
        final ImageLayer currentItem = getCurrentItem();
        // A plain thread not tied to the fragment's lifecycle. If the fragment has no activity
        // when it starts, nothing is rendered and hideLoading is not called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    //renderer
                    Bitmap bitmap = BitmapRenderer.render(PhotoAbleApplication.appContext, currentItem, true);
                    if (bitmap != null) {
                        // Applies the stored degree after rendering, for example 360 after four
                        // rotate clicks.
                        bitmap = BitmapUtil.rotate(bitmap, currentItem.getPhotoDegree());
                        FileUtil.saveBitmap(bitmap);
                        AppConfig.addExportCount(getActivity(), 1);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null){
                                        Toast.makeText(getActivity(), R.string.export_success, Toast.LENGTH_SHORT).show();
                                    }
                                    hideLoading();
                                }
                            });
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null){
                                        Toast.makeText(getActivity(), R.string.export_error, Toast.LENGTH_SHORT).show();
                                    }
                                    hideLoading();
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }
}
