/*
 * Shows one photo with a strip of filter thumbnails, previews the chosen filter and saves the
 * result back to the photo's files. onCreateView binds the views and builds the list from
 * AlbumManager's pay items. It then renders the photo on a background task into originalBitmap,
 * which every later step reads. Picking an entry either opens the purchase screen or renders the
 * filter on a worker thread into mimageView; picking the selected entry again slides the strength
 * seek bar in or out. handleMenuItem blends the filtered bitmap over originalBitmap at the seek
 * bar's strength, undoes the display rotation, saves and encrypts the full-size file, then saves a
 * 200 by 200 preview, with loading and leaving handled through the CropCallback.
 */
package com.brinedor.photoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.buy.BuyActivity;
import com.brinedor.buy.BuyType;
import com.brinedor.pay.view.FilterListView;
import com.brinedor.paymodel.AppPayItemInfo;
import com.brinedor.paymodel.AppPayType;
import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.photoable.scan.R;
import com.brinedor.photoplus.common.FileEnDecrypt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import unnamed.PriceFormatter;
import unnamed.CropCallback;
import unnamed.FilterEffectLoader;
import unnamed.FilterRenderer;
import unnamed.FilterEffect;
import bolts.Task;
import unnamed.FilterContext;
import unnamed.BitmapUtil;
import unnamed.DensityUtils;
import unnamed.BitmapRenderer;
import unnamed.TransitionAnimations;
import unnamed.AppConfig;
import unnamed.EventLogger;
import unnamed.AlbumManager;
import unnamed.ImageLayer;
import unnamed.FilterListAdapter;
import unnamed.FilterItem;

/**
 * Build instances through newInstance: it is the only place in this class that sets callback and
 * photo.
 */
public class CropPhotoFilterFragment extends BaseFragment {

    @BindView(R.id.filterview)
    FilterListView expandListView;

    /**
     * Holds the filtered preview; its alpha follows the seek bar, and its drawable is what
     * handleMenuItem saves.
     */
    @BindView(R.id.filterimageview)
    ImageView mimageView;

    @BindView(R.id.originimageview)
    ImageView mOriImageView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.filter_seekbar)
    SeekBar mFilterSeekbar;

    private Activity activity;
    private ImageLayer photo;

    /**
     * Set by the background task in onCreateView after rotation, so it is null until that task
     * finishes or if it fails; the filter thread and the save thread both read it.
     */
    private Bitmap originalBitmap;

    private CropCallback callback;
    /**
     * Replaced in onCreateView by AlbumManager's pay items; onItemClick looks up clicked ids here
     * and onActivityResult clears needbuy flags on these entries.
     */
    private ArrayList<AppPayItemInfo> filterItems = new ArrayList<>();
    /**
     * -1 means nothing picked yet; while it stays -1, buildFilterItems leaves each item's selected
     * flag at its default.
     */
    private int selectedFilterId = -1;
    private String selectedFilterName = "";
    /**
     * Created on the first non-original render from originalBitmap and reused by every later
     * render.
     */
    private FilterContext filterContext;
    /**
     * Set in setupFilterList, so onActivityResult relies on the view having been created.
     */
    private FilterListAdapter filterAdapter = null;

    public static CropPhotoFilterFragment newInstance(ImageLayer photo, CropCallback callback) {
        CropPhotoFilterFragment fragment = new CropPhotoFilterFragment();
        fragment.callback = callback;
        fragment.photo = photo;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result refreshes the lock state, whatever the request code. Only entries still
        // marked needbuy are rechecked, so an entry that was once unlocked stays unlocked.
        if (resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < filterItems.size(); i++) {
                AppPayItemInfo info = filterItems.get(i);
                if (info.needbuy) {
                    info.needbuy = !PriceFormatter.isPurchased(getActivity(), AppConfig.skuFilters);
                }
            }
            // The local list shadows the field; the adapter gets freshly built items, which also
            // reapplies the current selection.
            ArrayList<FilterItem> filterItems = buildFilterItems(this.filterItems);
            filterAdapter.setItems(filterItems);
            filterAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the worker threads, which post back through this reference instead of
        // getActivity().
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cropphoto_filter, container, false);
        ButterKnife.bind(this, view);

        // The cast assumes the host is an AppCompatActivity.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        mToolbar.setTitle("");
        appCompatActivity.setSupportActionBar(mToolbar);
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_share) {
                    handleMenuItem(item);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // Must be set before any list click arrives, since onItemClick searches this field by id.
        filterItems = AlbumManager.getInstance().getPayItems();
        setupFilterList(filterItems);
        // Shows the loading indicator. It stays up until showImage or resetImage below calls
        // hideLoading.
        showLoading();

        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                return loadImage();
            }

            public Boolean loadImage() {
                try {
                    Bitmap loadedBitmap = BitmapRenderer.render(activity, photo, true);
                    // Rotated by photo.getPhotoDegree() for display. handleMenuItem rotates by the
                    // negative angle before saving, so the stored file keeps its stored
                    // orientation.
                    originalBitmap = BitmapUtil.rotate(loadedBitmap, photo.getPhotoDegree());
                    Task.call(new Callable() {
                        @Override
                        public Object call() {
                            return showImage();
                        }

                        public Boolean showImage() {
                            // Both views start with the same bitmap, so the preview shows the
                            // unfiltered photo until a filter is applied.
                            mOriImageView.setImageBitmap(originalBitmap);
                            mimageView.setImageBitmap(originalBitmap);
                            hideLoading();
                            return true;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                } catch (Throwable th) {
                    th.printStackTrace();
                    Task.call(new Callable() {
                        @Override
                        public Object call() {
                            return resetImage();
                        }

                        public Boolean resetImage() {
                            hideLoading();
                            return true;
                        }
                    });
                }
                return true;
            }
        });

        // Hidden at 100 so the preview is fully opaque and a save blends at full strength:
        // progress 100 gives alpha 1.0 here and paint alpha 255 in blendBitmaps.
        mFilterSeekbar.setVisibility(View.GONE);
        mFilterSeekbar.setProgress(100);
        mFilterSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 40 gives alpha 0.4f on the preview view.
                float alpha = (float) progress / 100.0f;
                mimageView.setAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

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
        super.onDestroy();
    }

    private void setupFilterList(ArrayList<AppPayItemInfo> filters) {
        expandListView.setFirstItemEmpty(true);
        filterAdapter = new FilterListAdapter(getContext(), buildFilterItems(filters));
        filterAdapter.setFolderMode(false);
        filterAdapter.setUseLargeIcon(true);
        expandListView.setAdapter(filterAdapter);
        // Passes the same -1 that selectedFilterId starts with.
        expandListView.setItemSelectedById(-1);
        expandListView.setCommonListener(new FilterListView.CommonListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onItemClick(int index, FilterItem obj, boolean isChoose) {
                // A new pick records its id and name first, even when it then opens the purchase
                // page, so a later rebuild marks it selected and a save logs its name.
                if (!isChoose) {
                    if (obj != null && getActivity() != null) {
                        selectedFilterId = obj.id;
                        selectedFilterName = obj.name;
                        // Linear search by id; it stops at the first match, and an id with no
                        // match does nothing.
                        Iterator iterator = filterItems.iterator();
                        while (iterator.hasNext()) {
                            AppPayItemInfo item = (AppPayItemInfo) iterator.next();
                            if (item.id == obj.id) {
                                // Locked filters open the purchase page instead of being applied
                                if (item.needbuy && !PriceFormatter.isPurchased(getActivity(), AppConfig.skuFilters)) {
                                    Intent intent = new Intent(getActivity(), BuyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(AppConfig.buyTypeKey, BuyType.MORE_FILTER);
                                    intent.putExtras(bundle);
                                    // The purchase result returns through onActivityResult, which
                                    // refreshes the locks on any OK result.
                                    startActivityForResult(intent, 1235);
                                    getActivity().overridePendingTransition(TransitionAnimations.getEnterAnim(), TransitionAnimations.getExitAnim());
                                    EventLogger.logEvent("APPPAY_CLICK", "filtergoBuypage");
                                } else {
                                    applyFilter(item);
                                }
                                break;
                            }
                        }
                    }

                } else {
                    // Choosing the current filter again toggles the strength seek bar
                    if (mFilterSeekbar.getVisibility() == View.VISIBLE) {
                        hideSeekBar();
                    } else {
                        showSeekBar();
                    }
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Width fills the parent; height is fixed at 70 dp.
        layoutParams.height = DensityUtils.dpToPx(getActivity(), 70.0f);
        expandListView.setLayoutParams(layoutParams);
    }

    private ArrayList<FilterItem> buildFilterItems(ArrayList<AppPayItemInfo> filters) {
        ArrayList<FilterItem> items = new ArrayList<>();

        // A null or empty list gives an empty item list.
        if (filters != null && filters.size() > 0) {
            for (AppPayItemInfo filter : filters) {

                String title = filter.name;

                // Simplified Chinese is checked first; any other locale keeps filter.name.
                if (DensityUtils.isSimplifiedChinese()) {
                    title = filter.name_cn;
                } else if (DensityUtils.isTraditionalChinese()) {
                    title = filter.name_tw;
                }

                FilterItem item = new FilterItem(filter.id, title, filter.smallIcon, filter.resType, AppPayType.Filter);
                if (selectedFilterId != -1) {
                    item.selected = filter.id == selectedFilterId;
                }
                item.enabled = true;
                item.locked = filter.needbuy && AppConfig.canUseFilters(activity);
                item.isNew = false;
                items.add(item);
            }
        }

        return items;
    }

    private void applyFilter(AppPayItemInfo filter) {

        if (filter != null) {
            // A null effect from the loader is ignored by applyFilterEffect.
            FilterEffect effect = FilterEffectLoader.getInstance(getContext()).loadEffect(filter);
            applyFilterEffect(effect);
        }

    }

    private void applyFilterEffect(final FilterEffect effect) {

        try {
            if (effect != null) {
                // The original entry is shown straight from originalBitmap, with no render and no
                // loading indicator.
                if (effect.isOriginal) {
                    mimageView.setImageBitmap(originalBitmap);
                } else {
                    if (callback != null) {
                        callback.showLoading();
                    }

                    // Each non-original pick renders on its own thread and posts the result back
                    // through activity.runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops before any rendering if the fragment is no longer attached.
                            if (getActivity() == null) {
                                return;
                            }

                            try {
                                if (filterContext == null) {
                                    filterContext = FilterRenderer.createContext(getActivity(), originalBitmap, true, 0.2f, 0.1f, 0.1f);
                                }

                                // Renders into a mutable ARGB_8888 copy so originalBitmap itself
                                // stays unfiltered for the original entry, for blending and for
                                // later renders.
                                Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                // Strength is fixed at 1 here; the seek bar only scales the view's
                                // alpha and the save blend.
                                Bitmap result = FilterRenderer.render(getActivity(), bitmap, effect, 1f, filterContext);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mimageView.setImageBitmap(result);
                                    }
                                });
                            } catch (Throwable th) {
                                // On failure the previous preview stays, and the finally block
                                // still hides the indicator.
                                th.printStackTrace();
                            } finally {
                                // The activity stored in onAttach, because getActivity() returns
                                // null once the user has left the screen.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.hideLoading();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void goBack() {
        if (callback != null) {
            callback.finishEditing();
            callback.close();
        }
    }

    @Override
    public void handleMenuItem(MenuItem item) {
        // Shown here and hidden on the UI thread once saving ends.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Falls back to originalBitmap when the preview has no drawable, in which case the
                // blend draws the photo over itself.
                Bitmap combineBitmap = originalBitmap;
                if (mimageView != null && mimageView.getDrawable() != null) {
                    // The cast holds because setImageBitmap wraps bitmaps in a BitmapDrawable.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) mimageView.getDrawable();
                    combineBitmap = bitmapDrawable.getBitmap();
                }

                if (combineBitmap != null) {
                    // The seek bar is read on this worker thread; progress 60 gives 0.6f, and
                    // blendBitmaps turns that into paint alpha 153.
                    Bitmap blendedBitmap = blendBitmaps(combineBitmap, originalBitmap, mFilterSeekbar.getProgress() / 100.0f);
                    Bitmap rotatedSaveBitmap = BitmapUtil.rotate(blendedBitmap, -photo.getPhotoDegree());
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(rotatedSaveBitmap, photo.getPhotoPath());
                    // Only the full-size file at getPhotoPath is passed to encryptFile. The
                    // preview is written afterwards.
                    FileEnDecrypt.encryptFile(photo.getPhotoPath());
                    // Built from the same rotated bitmap, so the thumbnail matches the saved
                    // orientation.
                    Bitmap previewBitmap = BitmapUtil.cropAndScale(rotatedSaveBitmap, 200, 200);
                    PhotoAbleApplication.getInstance().storageManager.saveBitmap(previewBitmap, photo.getThumbPath());

                }

                // Runs even when nothing was saved, so the screen still closes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventLogger.logEvent("Filtersave", selectedFilterName);
                        hideLoading();
                        goBack();
                    }
                });

            }
        }).start();
    }

    /**
     * Draws base fully opaque into a new ARGB_8888 bitmap of base's size, then draws blend over it
     * from the top-left corner at alpha times 255. Any part of blend beyond base's size is cut
     * off, and an exception returns base unchanged.
     */
    private Bitmap blendBitmaps(Bitmap blend, Bitmap base, float alpha) {
        Bitmap bitmap = base;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4f);
            Bitmap blended = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blended);
            canvas.drawBitmap(base, 0f, 0f, paint);
            // The cast truncates: alpha 0.5 gives 127, not 128.
            paint.setAlpha((int) (alpha * 255.0f));
            canvas.drawBitmap(blend, 0, 0, paint);
            bitmap = blended;
        } catch (Exception e) {
            // falls back to the unblended base bitmap
        }
        return bitmap;
    }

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

    /**
     * Makes the bar visible, then calls slideView with 300, the bar's height and 0; hideSeekBar
     * passes the last two the other way round.
     */
    private void showSeekBar() {
        mFilterSeekbar.setVisibility(View.VISIBLE);
        TransitionAnimations.getInstance().slideView(mFilterSeekbar, 300, mFilterSeekbar.getHeight(), 0, true, null);
    }

    private void hideSeekBar() {
        mFilterSeekbar.setVisibility(View.VISIBLE);
        TransitionAnimations.getInstance().slideView(mFilterSeekbar, 300, 0, mFilterSeekbar.getHeight(), false, null);
    }


}
