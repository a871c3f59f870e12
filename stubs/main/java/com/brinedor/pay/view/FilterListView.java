// Stand-in for the maker's pay library view com.brinedor.pay.view.FilterListView (not served): a
// horizontal list of filter items (drawn by the app's FilterListAdapter) that keeps which item is
// chosen and tells its common listener of each tap, with whether that item was already chosen.
// With the first item empty, a blank cell leads the list; a tap on it is a cancel.
package com.brinedor.pay.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import unnamed.FilterItem;
import unnamed.FilterListAdapter;

public class FilterListView extends RecyclerView {
    public interface CommonListener {
        void onCancel();

        void onItemClick(int index, FilterItem obj, boolean isChoose);
    }

    private FilterListAdapter adapter;
    private CommonListener listener;
    private boolean firstItemEmpty;
    private final int emptyWidth = Math.round(60 * getResources().getDisplayMetrics().density);

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                if (firstItemEmpty && parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = emptyWidth;
                }
            }
        });
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> onItemTapped(getChildLayoutPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        final GestureDetector blankTaps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View first = getLayoutManager().findViewByPosition(0);
                if (firstItemEmpty && first != null && e.getX() < first.getLeft() && listener != null) {
                    listener.onCancel();
                }
                return false;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                blankTaps.onTouchEvent(e);
                return false;
            }
        });
    }

    public void setFirstItemEmpty(boolean firstItemEmpty) {
        this.firstItemEmpty = firstItemEmpty;
        invalidateItemDecorations();
    }

    public void setAdapter(FilterListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** Chooses the item with this id; -1 (or any id not listed) chooses none. */
    public void setItemSelectedById(int id) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).selected = adapter.getItem(i).id == id;
        }
        adapter.notifyDataSetChanged();
    }

    public void setCommonListener(CommonListener listener) {
        this.listener = listener;
    }

    private void onItemTapped(int index) {
        if (adapter == null || index == NO_POSITION) {
            return;
        }
        FilterItem item = adapter.getItem(index);
        boolean isChoose = item != null && item.selected;
        if (item != null && !isChoose) {
            setItemSelectedById(item.id);
        }
        if (listener != null) {
            listener.onItemClick(index, item, isChoose);
        }
    }
}
