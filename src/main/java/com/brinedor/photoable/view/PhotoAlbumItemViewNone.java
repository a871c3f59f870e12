/*
 * Inflates itemview_main_album_none into this FrameLayout and binds its learn-more and scan-now
 * views. setListener only stores the AlbumListener; this code attaches no click handlers to either
 * view.
 */
package com.brinedor.photoable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinedor.photoable.scan.R;

public class PhotoAlbumItemViewNone extends FrameLayout {


    @BindView(R.id.tv_learn_more)
    View btnLearnMore;
    @BindView(R.id.btn_main_scannow)
    View btnScanNow;
    private Context mContext;
    private PhotoAlbumRecyclerView.AlbumListener mListener;

    public PhotoAlbumItemViewNone(Context context) {
        this(context, null);
    }

    public PhotoAlbumItemViewNone(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    private void init() {

        // attachToRoot is true, so the inflated views become children of this view and
        // ButterKnife.bind(this) finds them.
        LayoutInflater.from(mContext).inflate(R.layout.itemview_main_album_none, this,true);
        ButterKnife.bind(this);

    }

    public void setListener(PhotoAlbumRecyclerView.AlbumListener listener) {
        mListener = listener;
    }

}
