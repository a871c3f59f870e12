/*
 * Shows a list of AlbumInfo as a two-column grid of PhotoAlbumItemView cells and reports album
 * clicks through AlbumListener. init wires an inner AlbumAdapter, a grid layout, 8dp spacing and a
 * scroll listener. setDataList hands the list to the adapter, whose notifyDataSetChanged drives
 * mEmptyObserver to swap this view with mEmptyView. When scrolling stops, each attached item view
 * is asked to update its image. Call setEmptyView and setListener before setDataList, because the
 * empty toggle runs only on a data change and item views copy the listener when they are created.
 */
package com.brinedor.photoable.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.photoable.scan.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumInfo;
import unnamed.AlbumViewHolder;
import unnamed.DensityUtils;
import unnamed.GridSpacingItemDecoration;

public class PhotoAlbumRecyclerView extends RecyclerView {

    private static final String TAG = "PhotoAlbumRecyclerView";

    private static final int SPAN_COUNT = 2; // num of a row,two album each row

    private Context mContext;
    private AlbumAdapter mAlbumAdapter;
    private View mEmptyView;
    private AlbumListener mListener;

    // shows the empty view instead of the list while the adapter has no items
    private AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        // Only onChanged is overridden, and setAlbums triggers it through notifyDataSetChanged;
        // item-range notifications would not toggle the views. If no empty view has been set,
        // nothing changes.
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (null != adapter && null != mEmptyView) {
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(VISIBLE);
                    // Hiding the list itself with GONE, not just showing the empty view, removes
                    // it from layout so the empty view can take its place.
                    PhotoAlbumRecyclerView.this.setVisibility(GONE);
                } else {
                    mEmptyView.setVisibility(GONE);
                    PhotoAlbumRecyclerView.this.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * interface for this Recycler view callback
     */
    public interface AlbumListener {
        // when click on album item
        void onAlbumClick(AlbumInfo albumInfo);

        void onAlbumLongClick(AlbumInfo albumInfo);
    }

    public PhotoAlbumRecyclerView(Context context) {
        this(context, null);
    }

    public PhotoAlbumRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        mAlbumAdapter = new AlbumAdapter(mContext);
        mAlbumAdapter.registerAdapterDataObserver(mEmptyObserver);
        setAdapter(mAlbumAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, SPAN_COUNT);
        // set span size for each item
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every item takes one span, so with SPAN_COUNT 2 positions 0 and 1 share the first
            // row, and 2 and 3 the second.
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        setLayoutManager(layoutManager);

        addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT,
                DensityUtils.dpToPx(getContext(), 8), true));
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout of itself on updates.
        setHasFixedSize(true);
        setVerticalScrollBarEnabled(false);

        // Image updates wait until scrolling settles; the dragging and settling states do nothing.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        startUpdateRecylerView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passing null leaves the current list in place and sends no notification, so the empty view
     * is not toggled either.
     */
    public void setDataList(List<AlbumInfo> list) {
        if (null != mAlbumAdapter) {
            mAlbumAdapter.setAlbums(list);
        }
    }

    /**
     * Item views get their own copy at creation, so views created before this call keep the
     * earlier value; only the adapter's onClick reads this field at click time.
     */
    public void setListener(AlbumListener mListener) {
        this.mListener = mListener;
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }

    /**
     * Walks only the children currently attached to this view, that is the laid-out cells, and
     * skips any child that is not a PhotoAlbumItemView.
     */
    public void startUpdateRecylerView() {
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof PhotoAlbumItemView) {
                PhotoAlbumItemView childView = (PhotoAlbumItemView) child;
                childView.updateImageView();
            }
        }
    }

    /**
     * One adapter instance is both the data source and the click handler, set on every item view
     * it creates.
     */
    class AlbumAdapter extends Adapter implements OnClickListener {

        private Context context;
        private List<AlbumInfo> albumList = new ArrayList<>();

        public AlbumAdapter(Context mContext) {
            this.context = mContext;
        }

        /**
         * The caller's list object itself is kept, not copied, so later edits to it show only
         * after another notify.
         */
        public void setAlbums(List<AlbumInfo> list) {
            if (null != list) {
                this.albumList = list;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindAlbumViewHolder((AlbumViewHolder) holder, position);
        }

        /**
         * Defers to the default, so every cell has the same view type and createAlbumViewHolder
         * ignores viewType.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return albumList != null ? albumList.size() : 0;
        }

        /**
         * viewType is the view type that onCreateViewHolder receives.
         */
        public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
            // Cells are built in code from the adapter's context, with no layout inflation.
            PhotoAlbumItemView albumItemView = new PhotoAlbumItemView(context);
            albumItemView.setOnClickListener(this);
            albumItemView.setListener(mListener);
            return new AlbumViewHolder(albumItemView);
        }

        public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
            if (holder.itemView instanceof PhotoAlbumItemView) {
                AlbumInfo albumInfo = albumList.get(position);
                PhotoAlbumItemView albumItemView = (PhotoAlbumItemView) holder.itemView;
                albumItemView.bindData(albumInfo);
                // The background cycles through the six colorArray entries by position; for
                // example, position 7 uses 7 % 6 = 1, color_main_album_1.
                albumItemView.setItemBg(colorArray[position % 6]);
            }
        }

        @Override
        public void onClick(View v) {
            // The album comes from the clicked view's last bound data, not from an adapter
            // position.
            if (null != v && v instanceof PhotoAlbumItemView && null != mListener) {
                PhotoAlbumItemView albumItemView = (PhotoAlbumItemView) v;
                mListener.onAlbumClick(albumItemView.getmCurAlbumInfo());
            }
        }

    }

    /**
     * These are color resource ids, not color values, and setItemBg receives the id; the array
     * must keep six entries to match the % 6 in bindAlbumViewHolder.
     */
    private int[] colorArray = {
            R.color.color_main_album_0,
            R.color.color_main_album_1,
            R.color.color_main_album_2,
            R.color.color_main_album_3,
            R.color.color_main_album_4,
            R.color.color_main_album_5
    };

}
