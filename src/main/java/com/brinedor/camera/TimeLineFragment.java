/*
 * Shows one album's photos as a three-column grid grouped under year headers, and adds a selection
 * mode for moving, exporting or deleting photos, plus a button that opens the camera or a purchase
 * screen. Data flows from AlbumManager.loadYearGroups into loadCallback, which stores the list in
 * photoInfos, and then refreshAdapter, which hands it to the adapter and reloads the images of
 * visible holders. photoInfos is shared by the span lookup, the scroll listener and the selection
 * helpers. newInstance must supply albumId and callback, and onAttach must set activity before
 * setupViews uses it.
 */
package com.brinedor.camera;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.model.PhotoByYearInfo;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoedit.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AlbumManager;
import unnamed.AppConfig;
import unnamed.BitmapRenderer;
import unnamed.CropCallback;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.FileUtil;
import unnamed.ImageLayer;
import unnamed.PhotoTimelineAdapter;
import unnamed.SpaceItemDecoration;
import unnamed.TransitionAnimations;

/**
 * Fragment that hosts the album timeline; the host's CropCallback handles loading indicators,
 * opening a photo and closing the screen.
 */
public class TimeLineFragment extends BaseFragment {
    private Activity activity;
    private AlertDialog dialog;
    private RecyclerView recyclerView;
    private PhotoTimelineAdapter adapter;
    private GridLayoutManager layoutManager;
    private AlbumManager albumManager;
    /**
     * Album whose photos are listed; it is passed to loading, moving and the camera screen.
     */
    private long albumId;
    /**
     * Flat list mixing HEADER entries and NORMAL photo entries in display order; it stays null
     * until the first successful load.
     */
    private ArrayList<PhotoByYearInfo> photoInfos;
    private FloatingActionButton fab;
    private RelativeLayout bottomBar;
    private ImageButton moveButton, downloadButton, deleteButton;
    private RelativeLayout rootLayout;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private Toolbar toolbar;
    /**
     * Tracks which plane icon the top header shows, so the icon is swapped only once each time the
     * 200dp threshold is crossed.
     */
    private boolean planeSelected = false;
    private CropCallback callback;
    /**
     * Because it is static, every instance shares this flag; true means the next menu tap enters
     * selection, false means selection is active.
     */
    public static boolean selectMode = true;  // 选择模式 or 取消选择模式

    /**
     * albumId and callback are stored as plain fields, not as fragment arguments.
     */
    public static TimeLineFragment newInstance(long albumId, CropCallback callback) {
        TimeLineFragment timeLineFragment = new TimeLineFragment();
        timeLineFragment.albumId = albumId;
        timeLineFragment.callback = callback;
        return timeLineFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reloadData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading indicator shown here is hidden again by loadCallback, whether the load succeeds
     * or fails.
     */
    public void reloadData() {
        if (callback != null) {
            callback.showLoading();
        }
        albumManager.loadYearGroups(albumId, loadCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; the stored reference is later used for
        // toasts, resources and runOnUiThread.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("zm", "onCreate");
        super.onCreate(savedInstanceState);
        // Resets the export offset and the shared select flag, so a new instance starts out of
        // selection mode.
        AppConfig.exportCountOffset = 0;
        selectMode = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("zm", "onCreateView");
        View view = inflater.inflate(R.layout.activity_time_line, container, false);
        bindViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Unmarks selected photos without refreshing the adapter, because the views are being torn
        // down.
        clearSelection(false);
        super.onDestroy();
    }

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
        toolbar = (Toolbar) view.findViewById(R.id.time_line_toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.time_line_recyclerview);
        fab = (FloatingActionButton) view.findViewById(R.id.time_line_fab);
        // Inflated with no parent, so the bar stays detached until handleMenuItem adds it to
        // rootLayout and later removes it.
        bottomBar = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.include_time_line_coordinator_bottom_bar, null);
        moveButton = (ImageButton) bottomBar.findViewById(R.id.btn_move);
        downloadButton = (ImageButton) bottomBar.findViewById(R.id.btn_download);
        deleteButton = (ImageButton) bottomBar.findViewById(R.id.btn_delete);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
    }

    private void setupViews() {
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        toolbar.setTitle("");
        // The toolbar becomes the support action bar so it can show the up arrow; its navigation
        // click is routed to goBack.
        appCompatActivity.setSupportActionBar(toolbar);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.inflateMenu(R.menu.menu_select_photo);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                handleMenuItem(item);
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        fab.setOnClickListener(fabClickListener);
        // reloadData is started here, and its result reaches the adapter through loadCallback and
        // refreshAdapter.
        albumManager = AlbumManager.getInstance();
        reloadData();
        // Three columns; spanSizeLookup lets a header fill a whole row while each photo takes one
        // cell.
        layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 8));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new ScrollListener());
        // Created without photos; refreshAdapter supplies the list once loading finishes.
        adapter = new PhotoTimelineAdapter(null, activity, new PhotoTimelineAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(ImageLayer photoInfo) {
                if (callback != null) {
                    callback.openPhoto(photoInfo);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        moveButton.setOnClickListener(moveClickListener);
        downloadButton.setOnClickListener(exportClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
    }

    /**
     * Moves the view up by 48dp over 500ms, the height of the bottom bar, so it sits above the
     * bar; a canceled slide up hands over to slideDown.
     */
    private void slideUp(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(-DensityUtils.dpToPx(getActivity(), 48.0f))
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideDown(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Returns the view to its resting translation of 0; a canceled slide down hands over to
     * slideUp.
     */
    private void slideDown(final View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(500);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideUp(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void goBack() {
        EventLogger.logEvent("TimeLineFragment", "backclick");
        if (callback != null) {
            callback.onBackComplete();
            callback.close();
        }
    }

    @Override
    public void handleMenuItem(MenuItem item) {
        if (selectMode) {
            slideUp(fab);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getActivity(), 48.0f));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.addView(bottomBar, layoutParams);

            RelativeLayout.LayoutParams recyclerViewParam = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerViewParam.bottomMargin = DensityUtils.dpToPx(getActivity(), 48.0f);
            item.setTitle(activity.getResources().getString(R.string.cancel));
            // Set to false after the bar is shown, so the next tap takes the else branch and
            // leaves selection mode.
            selectMode = false;
            EventLogger.logEvent("TimeLineFragment", "MenuItemcancel");
        } else {
            slideDown(fab);

            RelativeLayout.LayoutParams recyclerViewParam = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerViewParam.bottomMargin = 0;
            rootLayout.removeView(bottomBar);
            item.setTitle(activity.getResources().getString(R.string.select));
            // Unmarks the photos and refreshes the grid so the check marks disappear.
            clearSelection(true);
            selectMode = true;
            EventLogger.logEvent("TimeLineFragment", "MenuItemselect");
        }
    }

    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventLogger.logEvent("TimeLineFragment", "FloatingBtn");
            // Nothing happens until the first load has filled photoInfos.
            if (photoInfos == null) {
                return;
            }

            // The count includes header entries: two year headers and ten photos give a size of
            // 12, which is compared with maxSelectCount.
            if (photoInfos.size() >= AppConfig.maxSelectCount && AppConfig.canCreateAlbum(activity)) {
                Intent intent = new Intent(activity, BuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.buyTypeKey, BuyType.MORE_ABLUMS);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1235);
                EventLogger.logEvent("APPPAY_CLICK", "timelinegoBuypage");
            } else {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(AppConfig.albumIdKey, albumId);
                // The camera receives the target album and the current list size; both results
                // come back through onActivityResult, which reloads.
                intent.putExtra(AppConfig.albumPhotoNumKey, photoInfos.size());
                startActivityForResult(intent, 1234);
            }
        }
    };

    /**
     * Shows the loading indicator. hideLoading hides it again once the work finishes.
     */
    @Override
    protected void showLoading() {
        if (callback != null) {
            callback.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        if (callback != null) {
            callback.hideLoading();
        }
    }

    private View.OnClickListener moveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("TimeLineFragment", "MoveBtn");
            // Passing false keeps the entries in photoInfos; the move reports through
            // loadCallback, which replaces the whole list.
            final List<ImageLayer> selectedItems = getSelectedItems(false);
            if (selectedItems.size() == 0) {
                return;
            }
            MoveToFragment.OnMoveToListener moveToListener = new MoveToFragment.OnMoveToListener() {
                @Override
                public void onMoveTo(long newAlbumId) {
                    // Picking the current album moves nothing and only clears the marks.
                    if (newAlbumId != albumId) {
                        showLoading();
                        AlbumManager.getInstance().movePhotosToAlbum(albumId, newAlbumId, selectedItems, loadCallback);
                        // The toast is shown as soon as the move starts, before AlbumManager
                        // reports back.
                        Toast.makeText(activity, R.string.move_success, Toast.LENGTH_SHORT).show();
                    } else {
                        clearSelection(true);
                    }
                }
            };
            MoveToFragment moveToFragment = MoveToFragment.newInstance();
            moveToFragment.setOnMoveToListener(moveToListener);
            FragmentTransaction moveToFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            moveToFragmentTransaction.setCustomAnimations(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim(), TransitionAnimations.getPopEnterAnim(), TransitionAnimations.getPopExitAnim());
            // Added on top of homecontainer and put on the back stack so that back pops it;
            // commitAllowingStateLoss still commits after the state has been saved.
            moveToFragmentTransaction.add(R.id.homecontainer, moveToFragment);
            moveToFragmentTransaction.addToBackStack(null);
            moveToFragmentTransaction.commitAllowingStateLoss();
        }
    };

    private View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("TimeLineFragment", "ExportBtn");
            // Passing false keeps the exported photos in the grid.
            final ArrayList<ImageLayer> selectedItems = getSelectedItems(false);
            if (selectedItems.size() == 0) {
                Toast.makeText(activity, R.string.no_select, Toast.LENGTH_SHORT).show();
                return;
            }

            // Worked example: 18 earlier exports plus 3 selected gives 21; if that is above
            // exportLimit and canExportAlbum agrees, the purchase screen opens instead of
            // exporting.
            int newExportCount = AppConfig.getExportCount(activity) + selectedItems.size();
            if (newExportCount > AppConfig.exportLimit && AppConfig.canExportAlbum(activity)) {
                Intent intent = new Intent(activity, BuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.buyTypeKey, BuyType.MORE_EXPORT);
                intent.putExtras(bundle);
                startActivity(intent);
                EventLogger.logEvent("APPPAY_CLICK", "timelineexportgoBuypage");
            } else {
                showLoading();
                // Rendering and saving run on a worker thread; the UI steps afterwards are posted
                // back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageLayer imageLayer : selectedItems) {
                            Bitmap bitmap = BitmapRenderer.render(activity, imageLayer, true);
                            FileUtil.saveBitmap(bitmap);
                        }
                        // The stored export count grows only after every selected photo has been
                        // rendered and saved.
                        AppConfig.addExportCount(activity, selectedItems.size());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearSelection(true);
                                Toast.makeText(activity, R.string.export_success, Toast.LENGTH_SHORT).show();
                                hideLoading();
                            }
                        });
                    }
                }).start();
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("TimeLineFragment", "DeleteBtn");
            // Passing true removes the selected entries from photoInfos at once, so the list no
            // longer has them when deleteCallback refreshes the grid.
            ArrayList<ImageLayer> selectedItems = getSelectedItems(true);
            if (selectedItems.size() == 0) {
                Toast.makeText(activity, R.string.no_select, Toast.LENGTH_SHORT).show();
                return;
            }

            showLoading();
            // Only NORMAL entries are removed; header entries stay in the list until the next full
            // reload.
            albumManager.deletePhotos(selectedItems, deleteCallback);
        }
    };

    // Switches the header's plane icon as the header scrolls near the top
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when no item is shown; the upper bound
            // guards against a layout that is ahead of the list.
            if (firstPosition >= photoInfos.size() || firstPosition < 0) {
                return;
            }

            // Only a header at the top of the grid changes its icon.
            if (photoInfos.get(firstPosition).type == PhotoByYearInfo.PhotoType.HEADER) {
                RelativeLayout relativeLayout = (RelativeLayout) layoutManager.findViewByPosition(firstPosition);
                float top = relativeLayout.getTop();
                // Worked example: a header whose top is at 150dp is below the 200dp threshold, so
                // it gets the selected icon if it does not show it already.
                if (top < DensityUtils.dpToPx(getActivity(), 200.0f) && !planeSelected) {
                    ((ImageView) relativeLayout.findViewById(R.id.time_imagev)).setImageResource(R.drawable.icon_album_plane_sel);
                    planeSelected = true;
                }
                if (top >= DensityUtils.dpToPx(getActivity(), 200.0f) && planeSelected) {
                    ((ImageView) relativeLayout.findViewById(R.id.time_imagev)).setImageResource(R.drawable.icon_album_plane);
                    planeSelected = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, the images of the holders on screen are loaded; the idle case
            // falls into default, which only breaks.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    refreshHolders();
                default:
                    break;
            }
        }
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // A header takes all 3 spans and fills a full row; a photo takes 1 cell, giving three
            // photos per row.
            return photoInfos.get(position).type == PhotoByYearInfo.PhotoType.HEADER ? 3 : 1;
        }
    };

    private View.OnClickListener dialogSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("TimeLineFragment", "alert_dialog_select");
            final SelectListViewAdapter adapter = ((SelectListViewAdapter) listView.getAdapter());
            // The adapter reports -1 when no album is checked.
            final long checkedAlbumId = adapter.getCheckedAlbumId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With an album checked, the selected entries are removed from the list and
                    // given the new album id, then the grid is refreshed on the UI thread;
                    // otherwise only an error toast is shown.
                    if (checkedAlbumId != -1) {
                        ArrayList<ImageLayer> selectedTimeLines = getSelectedItems(true);
                        if (selectedTimeLines != null) {
                            for (ImageLayer timeLine : selectedTimeLines) {
                                timeLine.setAlbumId(checkedAlbumId);
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(activity, R.string.move_success, Toast.LENGTH_SHORT).show();
                                refreshAdapter();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(activity, R.string.export_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).start();
        }
    };

    private View.OnClickListener dialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logEvent("TimeLineFragment", "alert_dialog_cancel");
            // Dismisses only a dialog that exists and is showing, so repeated taps do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Only covers children that are attached right now; header holders are skipped because only
     * PhotoViewHolder loads images.
     */
    private void refreshHolders() {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; ++i) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder != null && holder instanceof PhotoTimelineAdapter.PhotoViewHolder) {
                ((PhotoTimelineAdapter.PhotoViewHolder) holder).loadImage();
            }
        }
    }

    /**
     * Collects only NORMAL entries whose photo reports getIsCurSelected(). It returns an empty
     * list, never null. With needRemove, matches are dropped from photoInfos through the iterator,
     * which avoids ConcurrentModificationException.
     */
    private ArrayList<ImageLayer> getSelectedItems(boolean needRemove) {
        ArrayList<ImageLayer> selectedItems = new ArrayList<ImageLayer>();
        Iterator<PhotoByYearInfo> iterator = photoInfos.iterator();
        while (iterator.hasNext()) {
            PhotoByYearInfo photoInfo = iterator.next();
            if (photoInfo.type == PhotoByYearInfo.PhotoType.NORMAL && photoInfo.photo.getIsCurSelected()) {
                selectedItems.add(photoInfo.photo);
                if (needRemove) {
                    iterator.remove();
                }
            }
        }
        return selectedItems;
    }

    /**
     * Rebinds every item from photoInfos, then 200ms later loads the images of the visible holders
     * once the rebinding has laid them out.
     */
    private void refreshAdapter() {
        adapter.setPhotos(photoInfos);
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHolders();
            }
        }, 200);
    }

    /**
     * The toast is posted to the UI thread, while refreshAdapter is called on whatever thread
     * delivers the result.
     */
    private AlbumManager.Callback<List<ImageLayer>> deleteCallback = new AlbumManager.Callback<List<ImageLayer>>() {
        @Override
        public void onResult(boolean success, String msg, List<ImageLayer> data) {
            if (success) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    }
                });
                refreshAdapter();
            }
            // Runs on success and failure alike, so the loading indicator shown by showLoading
            // is always hidden.
            hideLoading();
        }
    };

    /**
     * The result list is cast to ArrayList and becomes the list shared by the span lookup, the
     * scroll listener and the selection helpers.
     */
    private AlbumManager.Callback<List<PhotoByYearInfo>> loadCallback = new AlbumManager.Callback<List<PhotoByYearInfo>>() {
        @Override
        public void onResult(boolean success, String msg, List<PhotoByYearInfo> data) {
            if (success) {
                photoInfos = (ArrayList<PhotoByYearInfo>) data;
                refreshAdapter();
            } else {
                // On failure the old list stays, and only the message is logged.
                Log.e("zm", msg);
            }
            // Hides the indicator through the callback directly, whether the load succeeded or
            // failed.
            if (callback != null) {
                callback.hideLoading();
            }
        }
    };

    /**
     * Does nothing unless exportCountOffset is above 0. Otherwise it clears the mark on every
     * entry that has a photo, skipping entries whose photo is null, and refreshes only when asked
     * to.
     */
    private void clearSelection(boolean needRefresh) {
        if (AppConfig.exportCountOffset > 0) {
            Iterator<PhotoByYearInfo> iterator = photoInfos.iterator();
            while (iterator.hasNext()) {
                PhotoByYearInfo photoInfo = iterator.next();
                if (photoInfo.photo != null) {
                    photoInfo.photo.setIsCurSelected(false);
                }
            }
            if (needRefresh) {
                refreshAdapter();
            }
        }
    }
}
