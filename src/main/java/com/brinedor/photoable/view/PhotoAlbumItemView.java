/*
 * One cell of the album grid: a cover image, the album name, a photo count, a button and a
 * coloured bottom strip. bindData fills in the text, sizes the image to the column width and
 * clears the old cover. updateImageView then renders the album's latest photo off the UI thread
 * and sets it on the UI thread, so it must run after bindData. Taps on the button go to the
 * AlbumListener given to setListener.
 */
package com.brinedor.photoable.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bolts.Task;

import com.brinedor.photoable.scan.R;

import java.util.concurrent.Callable;

import unnamed.AlbumInfo;
import unnamed.AlbumManager;
import unnamed.BitmapRenderer;
import unnamed.BitmapUtil;
import unnamed.DensityUtils;
import unnamed.ImageLayer;

public class PhotoAlbumItemView extends FrameLayout implements View.OnClickListener {


    @BindView(R.id.mImageView)
    ImageView mImageView;
    @BindView(R.id.mTVAlbumName)
    TextView mTVAlbumName;
    @BindView(R.id.mTVAlbumDetail)
    TextView mTVAlbumDetail;
    @BindView(R.id.mButton)
    View mButton;
    @BindView(R.id.mBottomGroup)
    View mBottomGroup;
    @BindView(R.id.cardview)
    CardView mCardView;
    private Context mContext;
    /**
     * Album last passed to bindData; null until then. Button clicks and cover loading read it.
     */
    private AlbumInfo mCurAlbumInfo;
    private PhotoAlbumRecyclerView.AlbumListener mListener;

    public PhotoAlbumItemView(Context context) {
        this(context, null);
    }

    public PhotoAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.itemview_main_album, this,true);
        ButterKnife.bind(this);

    }

    public void bindData(AlbumInfo info) {
        // A null info leaves the cell showing whatever it held before.
        if (info != null) {
            mCurAlbumInfo = info;
            // A null or empty name shows the unnamed_album string instead.
            if (info.getAlbumName() == null || info.getAlbumName().length() == 0) {
                mTVAlbumName.setText(R.string.unnamed_album);
            } else {
                mTVAlbumName.setText(info.getAlbumName());
            }

            int num = AlbumManager.getInstance().countPhotos(info.getId());
            // album_num is a format string; the count from AlbumManager fills its placeholder.
            mTVAlbumDetail.setText(String.format(getContext().getResources().getString(R.string.album_num), num));

            mButton.setOnClickListener(this);

            // Two columns: half of the screen width minus the margins.
            int widthPixels = DensityUtils.getScreenWidth(getContext());
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
            // For example, on a 1080 px wide screen at density 3, 24 dp is 72 px, so the height is
            // (1080 - 72) / 2 = 504 px.
            layoutParams.height = (widthPixels - DensityUtils.dpToPx(getContext(), 24.0F)) / 2;
            mImageView.setLayoutParams(layoutParams);

            // Clears the previous cover so a reused cell shows no image until updateImageView sets
            // a new one.
            mImageView.setImageBitmap(null);
        }
    }

    public void updateImageView(){
        // Render the album cover off the UI thread, then show it on the UI thread.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                return loadBitmap();
            }

            public Boolean loadBitmap() {
                try {
                    // If bindData has not run, or the lookup or rendering fails, the exception is
                    // caught and printed below, and the image stays empty.
                    ImageLayer latestPhoto = AlbumManager.getInstance().getLatestPhoto(mCurAlbumInfo.getId());
                    final Bitmap bitmap = BitmapUtil.rotate(BitmapRenderer.render(mContext,latestPhoto,true),latestPhoto.getPhotoDegree());
                    // The bitmap is set through the UI-thread executor because views may only be
                    // changed on that thread.
                    Task.call(new Callable() {
                        @Override
                        public Object call() {
                            return applyBitmap();
                        }

                        public Boolean applyBitmap() {
                            mImageView.setImageBitmap(bitmap);
                            return true;
                        }

                    }, Task.UI_THREAD_EXECUTOR);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

        if(view != null){
            if(mListener != null){
                // A tap on the button is reported through onAlbumLongClick with the album
                // currently bound.
                mListener.onAlbumLongClick(mCurAlbumInfo);
            }
        }

    }

    /**
     * colorRes is a resource id, not an ARGB value.
     */
    public void setItemBg(int colorRes){
        mBottomGroup.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setListener(PhotoAlbumRecyclerView.AlbumListener listener) {
        mListener = listener;
    }

    public AlbumInfo getmCurAlbumInfo() {
        return mCurAlbumInfo;
    }
}
