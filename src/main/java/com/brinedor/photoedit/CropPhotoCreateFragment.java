/*
 * Runs the crop screen for one source photo, where the user taps the photo to pick one of its crop
 * regions (ImageLayer) or to create a square one, then adjusts, saves or deletes it. newInstance
 * stores the source, its starting rotation and, in edit mode, the layer to edit. onCreateView
 * binds the views and starts loadBitmap, which decodes the file on a worker thread and then, on
 * the UI thread, shows the rotated image and loads the source's layers. Taps are mapped from
 * screen pixels into layer coordinates and hit-tested against each layer. A chosen layer becomes
 * currentPhotoInfo and the view animates onto it. While it is set, the confirm mask and its
 * buttons edit that layer through AlbumManager, and discardCrop goes back to create mode or closes
 * the screen. Going back from create mode saves the rotation and layer list, then closes.
 */
package com.brinedor.photoedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinedor.photoable.scan.R;
import com.brinedor.photoviewlib.PhotoView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumManager;
import unnamed.BitmapUtil;
import unnamed.CropCallback;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import unnamed.GeometryUtils;
import unnamed.ImageLayer;
import unnamed.ImageViewInfo;
import unnamed.OrigPhotoInfo;

/**
 * 创建页面
 *
 * 创建模式：选择裁剪框，调整大小，自选大小裁图
 * 修改模式，调整大小点位置，并替换
 */
public class CropPhotoCreateFragment extends BaseFragment {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreateView and stay null until
     * then.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.showiamgeview)
    PhotoView mPhotoView;

    @BindView(R.id.createmaskview)
    CropPhotoCreateMaskView createMaskView;

    @BindView(R.id.photviewcontainer)
    RelativeLayout mPhotoViewContainer;

    @BindView(R.id.refreshbutton)
    ImageButton mRefreshButton;

    @BindView(R.id.confirmmaskview1)
    CropPhotoConfirmMaskView confirmMaskView;

    @BindView(R.id.confirmcontaienr)
    LinearLayout confirmCOntainer;

    @BindView(R.id.cancelbutton)
    ImageButton cancelButton;

    @BindView(R.id.rightbutton)
    ImageButton rightButton;

    /**
     * The layer being adjusted. Null means create mode, with the create mask shown and the confirm
     * mask and its buttons hidden.
     */
    private ImageLayer currentPhotoInfo;

    /**
     * The original photo. Its file is decoded into sourceBitmap, and its id selects the layers in
     * photoInfoList.
     */
    private OrigPhotoInfo photoSource;

    private long albumId;

    /**
     * The layers of photoSource. The same list object is handed to createMaskView, hit-tested on
     * tap and saved by saveAndExit.
     */
    private List<ImageLayer> photoInfoList = new ArrayList<>();

    /**
     * Decoded on a worker thread and never rotated itself. Each rotation builds a new rotated copy
     * from it for display. It is null until loadBitmap succeeds.
     */
    private Bitmap sourceBitmap;

    private float bmpScale = 1; // 原始bitmap和显示的bitmap之间的缩放比例
    /**
     * When true, leaving confirm mode closes the whole screen instead of returning to create mode.
     */
    private boolean fromEdit = false;

    /**
     * Host callbacks for the loading state and for closing. Every use first checks it for null.
     */
    private CropCallback listener;

    /**
     * Edit mode. A layer's oriPhotoId holds the id of its source photo, so photoInfo must not be
     * null. The source photo's stored rotation is the starting rotation.
     */
    public static CropPhotoCreateFragment newInstance(boolean fromEdit, long albumId, ImageLayer photoInfo, CropCallback listener) {
        CropPhotoCreateFragment fragment = new CropPhotoCreateFragment();
        fragment.listener = listener;
        fragment.albumId = albumId;
        fragment.currentPhotoInfo = photoInfo;
        fragment.photoSource = AlbumManager.getInstance().getOrigPhoto(photoInfo.getOriPhotoId());
        fragment.fromEdit = fromEdit;
        fragment.rotation = fragment.photoSource.getPhotoDegree();
        return fragment;
    }

    /**
     * Create mode: currentPhotoInfo stays null, so the screen opens with the create mask and waits
     * for a tap.
     */
    public static CropPhotoCreateFragment newInstance(boolean fromEdit, long albumId, OrigPhotoInfo origPhotoInfo, CropCallback listener) {
        CropPhotoCreateFragment fragment = new CropPhotoCreateFragment();
        fragment.albumId = albumId;
        fragment.listener = listener;
        fragment.photoSource = origPhotoInfo;
        fragment.fromEdit = fromEdit;
        fragment.rotation = fragment.photoSource.getPhotoDegree();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cropphoto_create, container, false);
        ButterKnife.bind(this, rootView);


        // The cast requires the host activity to be an AppCompatActivity. The toolbar then becomes
        // its action bar with an up arrow.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        mToolbar.setTitle("");

        activity.setSupportActionBar(mToolbar);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPhotoView.enable();

        // 分享按钮不显示
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.action_share);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        // With no layer, the create mask is shown. With a layer, only the confirm buttons are
        // shown, and the confirm mask appears once animateToCropRect has moved the view onto the
        // region.
        if (currentPhotoInfo == null) {
            confirmCOntainer.setVisibility(View.GONE);
            confirmMaskView.setVisibility(View.GONE);
            createMaskView.setVisibility(View.VISIBLE);
        }else {
            confirmCOntainer.setVisibility(View.VISIBLE);
            confirmMaskView.setVisibility(View.GONE);
            createMaskView.setVisibility(View.GONE);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("CropPhotoCreateFragment_button_click","mToolbar_back");
                goBack();
            }
        });

        // Runs after binding, because the posted work reads mPhotoView and the mask views.
        loadBitmap();
        return rootView;
    }

    /**
     * The corner points the confirm mask now holds are written into the layer before the mask is
     * rebuilt from that layer, so a redraw keeps the corners where the user left them.
     */
    private void refreshMasks() {
        updateCreateMask();
        if (currentPhotoInfo != null) {
            syncPointsToInfo();
            updateConfirmMask();
        }
    }

    private void loadBitmap() {

      // Shows the loading state. Each completion path below calls hideLoading to hide it.
      showLoading();

    // post defers the work to the view's message queue, and the decode then runs on its own
    // thread. Results return to the UI thread through runOnUiThread, the only thread that may
    // touch the views.
    mPhotoView.post(new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An unreadable file, or a failed load such as running out of memory, hides
                    // the loading state and closes the screen instead of editing nothing.
                    Runnable closeScreen = new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            finishCrop();
                        }
                    };
                    try {
                        // If the fragment is no longer attached, no decode is done.
                        if (getActivity() != null) {
                            sourceBitmap = BitmapFactory.decodeFile(photoSource.getOriPhotoShowPath());
                            if (sourceBitmap == null) {
                                getActivity().runOnUiThread(closeScreen);
                            } else {
                                // Both values are written on the worker thread before the UI
                                // runnable that reads them is queued.
                                bmpScale = photoSource.getOriScale();
                                rotation = photoSource.getPhotoDegree();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Order matters: the listener is installed first, then the
                                        // rotated drawable is set, then the layers are loaded. The
                                        // create mask is sized only in create mode, after the
                                        // drawable it measures exists.
                                        mPhotoView.setPhotoViewListener(photoViewListener);
                                        applyInitialRotation();
                                        refreshPhotoInfo();
                                        if (currentPhotoInfo ==  null) {
                                            refreshMasks();
                                        }
                                        hideLoading();

                                    }
                                });
                            }
                        }
                    }catch (Throwable e) {
                        e.printStackTrace();
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(closeScreen);
                        }
                    }
                }
            }).start();
        }
    });

    }


    /**
     * Tells the host that editing is done, then asks it to close. Without a listener it does
     * nothing.
     */
    private void finishCrop() {
        if (listener != null) {
            listener.finishEditing();
            listener.close();
        }
    }

    /**
     * Leaves confirm mode. Outside edit mode it reloads the layer list so saved or deleted layers
     * show, clears the current layer, hides the confirm UI and resets the photo view. The create
     * mask reappears only after that reset finishes.
     */
    private void discardCrop() {
        if (fromEdit) {
            finishCrop();
        }else {
            loadPhotoInfoList();
            currentPhotoInfo = null;
            confirmMaskView.setVisibility(View.GONE);
            confirmCOntainer.setVisibility(View.GONE);
            mPhotoView.resetPhotoView(new Runnable() {
            @Override
            public void run() {
                createMaskView.setVisibility(View.VISIBLE);
            }
            });
        }
    }


    /**
     * Deletes the current layer. The callback leaves confirm mode whatever success value it
     * reports.
     */
    @OnClick(R.id.cancelbutton)
    void deleteClicked() {
        EventLogger.logEvent("CropPhotoCreateFragment_button_click","cancelbutton");
        showLoading();
        AlbumManager.getInstance().deletePhoto(currentPhotoInfo, new AlbumManager.Callback<ImageLayer>() {
            @Override
            public void onResult(boolean success, String message, ImageLayer result) {
                discardCrop();
                hideLoading();
            }
        });
    }

    @OnClick(R.id.rightbutton)
    void rightClicked() {
        EventLogger.logEvent("CropPhotoCreateFragment_button_click","rightbutton");
        // The on-screen corners are copied into the layer first, so updatePhotoFile saves them as
        // the user adjusted them.
        syncPointsToInfo();
        showLoading();
        AlbumManager.getInstance().updatePhotoFile(photoSource, currentPhotoInfo, new AlbumManager.Callback<ImageLayer>() {
            @Override
            public void onResult(boolean success, String message, ImageLayer result) {
                discardCrop();
                hideLoading();
            }
        });
    }

    /**
     * Saves the current rotation and the whole layer list to the source photo, then closes
     * whatever the result.
     */
    private void saveAndExit() {
        showLoading();
        AlbumManager.getInstance().updateOrigPhoto(photoSource, photoInfoList, rotation, new AlbumManager.Callback<String>() {
            @Override
            public void onResult(boolean success, String message, String result) {
                finishCrop();
                hideLoading();
            }
        });
    }

    /**
     * At 90 or 270 degrees the displayed image has its sides swapped, so width and height swap
     * too. A 4000x3000 bitmap at 90 is passed as w=3000, h=4000.
     */
    public void refreshCropView() {
        if (currentPhotoInfo != null) {
            createMaskView.setVisibility(View.GONE);
            updateConfirmMask();
            if (rotation == 90 || rotation == 270) {
                animateToCropRect(currentPhotoInfo, bmpScale, rotation, sourceBitmap.getHeight(), sourceBitmap.getWidth());
            }else {
                animateToCropRect(currentPhotoInfo, bmpScale, rotation, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            }

        }
    }


    /**
     * Takes the axis-aligned bounding box of the layer's four corner points and animates the photo
     * view to fit it. For example, corners (10,20), (50,15), (55,60), (8,58) give the rect
     * (8,15,55,60). The confirm mask and buttons become visible only when the animation completes.
     */
    public void animateToCropRect(ImageLayer info, float bmpscale, float rotate, float w, float h) {
        List<PointF> result = info.getCornerPoints(bmpscale, rotate, w, h);
        float minx = result.get(0).x;
        float maxx = result.get(0).x;
        float miny = result.get(0).y;
        float maxy = result.get(0).y;
        for (PointF pf : result) {
            if (pf.x < minx) {
                minx = pf.x;
            }

            if (pf.x > maxx) {
                maxx = pf.x;
            }
            if (pf.y < miny) {
                miny = pf.y;
            }
            if (pf.y > maxy) {
                maxy = pf.y;
            }
        }
        RectF cropRect = new RectF(minx,miny,maxx,maxy);
        mPhotoView.MatrixToRectWithAnim(cropRect, new Runnable() {
            @Override
            public void run() {
                confirmMaskView.setVisibility(View.VISIBLE);
                confirmCOntainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Degrees. The crop code handles only 90, 180 and 270 and treats any other value as unrotated.
     */
    private float rotation = 0;

    @OnClick(R.id.refreshbutton)
    void rotateClicked() {
        EventLogger.logEvent("CropPhotoCreateFragment_button_click","refreshbutton");
        // Steps by 90 and wraps, so 270 becomes 0. The rotated copy is always built from the
        // unrotated sourceBitmap with the total angle, so turns do not compound.
        rotation = (rotation + 90) % 360;
        Bitmap rotateBitmap = BitmapUtil.rotate(sourceBitmap, rotation);
        BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), rotateBitmap);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPhotoView.setImageDrawable(drawable);
        updateCreateMask();
    }

    /**
     * Resets rotation to the source photo's stored degree and shows the matching rotated copy,
     * fitted into the view with CENTER_INSIDE.
     */
    public void applyInitialRotation() {
        if (getActivity() != null) {
            rotation = photoSource.getPhotoDegree();
            Bitmap rotateBitmap = BitmapUtil.rotate(sourceBitmap, rotation);
            BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), rotateBitmap);
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mPhotoView.setImageDrawable(drawable);
        }
    }

    private void refreshPhotoInfo() {
        loadPhotoInfoList();
        updateConfirmMaskForCurrent();
    }

    public void loadPhotoInfoList() {
        // Replaces the list with the layers AlbumManager has for this source and hands the same
        // list to the create mask, so both read it from then on.
        photoInfoList = AlbumManager.getInstance().getPhotosByOrigPhoto(photoSource.getId());
        createMaskView.setPhotoInfoList(photoInfoList);
    }

    public void updateConfirmMaskForCurrent() {
        if (currentPhotoInfo != null) {
            // displayScale is the displayed width over the drawable's own width. For example, a
            // 3000 px wide drawable shown 1000 px wide gives 1/3. Multiplied by bmpScale, it maps
            // layer coordinates to screen pixels.
            ImageViewInfo info = PhotoView.getImageViewInfo(mPhotoView);
            RectF rectF = info.displayRect;
            float displayScale = rectF.width() / mPhotoView.getDrawable().getIntrinsicWidth();
            confirmMaskView.setPhotoinfo(currentPhotoInfo, bmpScale * displayScale, rotation, rectF);
        }
    }



    private void syncPointsToInfo() {
        if (currentPhotoInfo != null) {
            // The mask's points are read as left-top, right-top, right-bottom, left-bottom, and
            // all four must be present.
            List<PointF> points = confirmMaskView.getPoints();
            currentPhotoInfo.setLtX(points.get(0).x);
            currentPhotoInfo.setLtY(points.get(0).y);
            currentPhotoInfo.setRtX(points.get(1).x);
            currentPhotoInfo.setRtY(points.get(1).y);

            currentPhotoInfo.setRbX(points.get(2).x);
            currentPhotoInfo.setRbY(points.get(2).y);
            currentPhotoInfo.setLbX(points.get(3).x);
            currentPhotoInfo.setLbY(points.get(3).y);
        }
    }
    
    /**
     * Tap handling maps a tap to layer coordinates, then either selects the first layer containing
     * it or builds a new square layer around it.
     */
    private PhotoView.PhotoViewListener photoViewListener = new PhotoView.PhotoViewListener() {
        @Override
        public void onPhotoTap(MotionEvent event) {

            // 确认蒙版打开的时候不可点击
            if (confirmMaskView.getVisibility() == View.VISIBLE  ) {
                return;
            }
            if (mPhotoView.getDrawable() != null && event != null) {
                // The size of the displayed, already rotated drawable.
                float width = mPhotoView.getDrawable().getIntrinsicWidth();
                float height = mPhotoView.getDrawable().getIntrinsicHeight();
                ImageViewInfo info = PhotoView.getImageViewInfo(mPhotoView);

                Rect visibleFrame = new Rect();
                // The top of the window's visible frame is used as the status bar height. The tap
                // is shifted by it and by the container's position before being compared with
                // displayRect.
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int statusheight = visibleFrame.top;
                RectF rectF = info.displayRect;
                float x = event.getX() - mPhotoViewContainer.getLeft();
                float y = event.getY() - mPhotoViewContainer.getTop() - statusheight;

                // The image keeps its aspect ratio on screen, so one factor serves both axes.
                float scaleX = rectF.width() / width;

                PointF bitmapP = new PointF(x - rectF.left, y - rectF.top);
                // The offset inside the displayed image is divided by bmpScale times the display
                // scale. For example, with scaleX 1/3 and bmpScale 2, a tap 300 px in gives 300 /
                // (2/3) = 450.
                PointF toMatchBmpPointF = new PointF(bitmapP.x / (bmpScale * scaleX), bitmapP.y / (bmpScale * scaleX));
                // The size of the rotated image in layer coordinates.
                float realWidth = width / bmpScale;
                float realHeight = height / bmpScale;

                // 看在哪个info中

                ImageLayer findinfo = null;
                // Layers are tested in list order, so where layers overlap the first one listed
                // wins.
                for (final ImageLayer imageLayer : photoInfoList) {
                    List<PointF> result = imageLayer.getCornerPoints(1, rotation, realWidth, realHeight);
                    if (GeometryUtils.isPointInQuadrilateral(result.get(0), result.get(1), result.get(2), result.get(3), toMatchBmpPointF)) {
                        findinfo = imageLayer;
                        break;
                    }
                }

                if (findinfo != null) {
                    currentPhotoInfo = findinfo;
                    refreshCropView();
                }else {
                    // create new info

                    PointF startPoint = new PointF();
                    startPoint.set(toMatchBmpPointF);
                    float w = realWidth;
                    float h = realHeight;
                    if (rotation == 90) {
                        startPoint.set(toMatchBmpPointF.y, realWidth - toMatchBmpPointF.x);
                        w = realHeight;
                        h = realWidth;
                    }else if (rotation == 180) {
                        startPoint.set(realWidth - toMatchBmpPointF.x, realHeight - toMatchBmpPointF.y);
                    }else if (rotation == 270) {
                        w = realHeight;
                        h = realWidth;
                        startPoint.set(realHeight - toMatchBmpPointF.y, toMatchBmpPointF.x);
                    }

                    ImageLayer newInfo = new ImageLayer();

                    // A 20 dp margin, in pixels, keeps the new square away from the image edges.
                    int margin = DensityUtils.dpToPx(getContext(),20);

                    // The square's side is one fifth of the shorter side, so w 4000 and h 3000
                    // give 600.
                    float cropwidth = w > h ? (h / 5.0f) : (w / 5.0f);

                    // The square is centred on the tap, pushed in from the left and top to the
                    // margin, then pulled back from the bottom and right, keeping its size. For
                    // example, with side 600 and margin 60, a tap at x=100 gives ax=-200, clamped
                    // to 60.
                    float ax = startPoint.x - cropwidth / 2;
                    if (ax < margin) {
                        ax = margin;
                    }
                    float ay = startPoint.y - cropwidth/ 2;
                    if (ay < margin) {
                        ay = margin;
                    }

                    float by = ay + cropwidth;
                    if (by > h - margin) {
                        by = h - margin;
                        ay = by - cropwidth;
                    }

                    float cx = ax + cropwidth;
                    if (cx > w - margin) {
                        cx = w - margin;
                        ax = cx - cropwidth;
                    }

                    // The corners form an axis-aligned square: lt (ax,ay), rt (ax+side,ay), rb
                    // (cx,by), lb (ax,ay+side).
                    float bx = ax;

                    float dx = cx;

                    float dy = by;

                    float cy = ay;

                    newInfo.setAlbumId(photoSource.getAlbumId());
                    newInfo.setOriPhotoId(photoSource.getId());

                    newInfo.setLtX(ax);
                    newInfo.setLtY(ay);

                    newInfo.setLbX(bx);
                    newInfo.setLbY(ay + cropwidth);

                    newInfo.setRtX(ax + cropwidth);
                    newInfo.setRtY(cy);

                    newInfo.setRbX(dx);
                    newInfo.setRbY(dy);
                    // These calls set the final values. The album id becomes albumId and oriPhotoId
                    // the source id, which newInstance uses to find the source again.
                    newInfo.setAlbumId(albumId);
                    newInfo.setOriPhotoId(photoSource.getId());
                    // The new layer is not added to photoInfoList here. It reaches the album only
                    // through rightClicked.
                    currentPhotoInfo = newInfo;
                    refreshCropView();
                }
                refreshMasks();
            }

        }

        @Override
        public void onAnimationEnd() {
            if (currentPhotoInfo != null) {
                refreshCropView();
            }
            refreshMasks();
        }

        @Override
        public void onMatrixChanged() {
            // Every zoom or pan moves the image, so the masks follow it. The drawable check is
            // needed because the mask update divides by its width.
            if (mPhotoView.getDrawable() != null) {
               refreshMasks();
            }
        }
    };

    /**
     * 更新找到相关视图数据
     */
    private void updateCreateMask() {
        // The create mask is resized and placed by margins exactly over the image's display rect,
        // so its coordinates start at the image's top-left corner. It then gets the combined
        // scale, the rotation and the display size to map layers onto itself. A drawable must be
        // set.
        ImageViewInfo info = PhotoView.getImageViewInfo(mPhotoView);
        RectF rectF = info.displayRect;
        float displayScale = rectF.width() / mPhotoView.getDrawable().getIntrinsicWidth();
        float tailoredScale = bmpScale * displayScale;
        RelativeLayout.LayoutParams viewViewLayoutparams = (RelativeLayout.LayoutParams) createMaskView.getLayoutParams();
        viewViewLayoutparams.height = (int) rectF.height();
        viewViewLayoutparams.width = (int) rectF.width();
        viewViewLayoutparams.leftMargin =(int) rectF.left;
        viewViewLayoutparams.topMargin = (int) rectF.top;
        createMaskView.requestLayout();
        createMaskView.setBmpData(tailoredScale, rotation, rectF.width() , rectF.height());
        createMaskView.invalidate();
    }

    private void updateConfirmMask() {
            // Callers reach this only with currentPhotoInfo set. It uses the same scale as
            // updateConfirmMaskForCurrent, then forces a redraw.
            ImageViewInfo info = PhotoView.getImageViewInfo(mPhotoView);
            RectF rectF = info.displayRect;
            float displayScale = rectF.width() / mPhotoView.getDrawable().getIntrinsicWidth();
            confirmMaskView.setPhotoinfo(currentPhotoInfo, bmpScale * displayScale, rotation, rectF);
            confirmMaskView.invalidate();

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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void goBack() {
        // With the confirm mask showing, back leaves confirm mode without saving the corners.
        // Otherwise it saves the rotation and layers and exits.
        if (confirmMaskView.getVisibility() == View.VISIBLE) {
            EventLogger.logEvent("CropPhotoCreateFragment_button_click","confirmback");
            discardCrop();
        }else {
            EventLogger.logEvent("CropPhotoCreateFragment_button_click","create_back");
            saveAndExit();
        }
    }

    @Override
    public void handleMenuItem(MenuItem item) {
    }

    /**
     * Shows the host's loading state. hideLoading hides it again.
     */
    @Override
    protected void showLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    protected void hideLoading() {
        if (listener != null) {
            listener.hideLoading();
        }
    }
}
