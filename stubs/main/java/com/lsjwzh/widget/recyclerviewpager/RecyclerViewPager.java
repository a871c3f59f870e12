// Stand-in for lsjwzh's RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager, not served): a
// RecyclerView whose pages fill its width and that settles on one page per swipe.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    /** The page asked for by scrollToPosition, reported until the first layout attaches pages. */
    private int pendingPosition = 0;
    private int dragStartPosition = -1;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The part of a page's width (0 to 1) a drag must pass to turn the page. */
    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    /** Seconds of fling velocity counted as drag distance when deciding whether to turn. */
    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    /** The adapter position of the page nearest the centre, or the pending one before layout. */
    public int getCurrentPosition() {
        View child = centerChild();
        if (child == null) {
            return pendingPosition;
        }
        int position = getChildAdapterPosition(child);
        return position == NO_POSITION ? pendingPosition : position;
    }

    private View centerChild() {
        View best = null;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (best == null || Math.abs((child.getLeft() + child.getRight()) / 2f - center)
                    < Math.abs((best.getLeft() + best.getRight()) / 2f - center)) {
                best = child;
            }
        }
        return best;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int start = dragStartPosition >= 0 ? dragStartPosition : getCurrentPosition();
        dragStartPosition = -1;
        return settle(start, velocityX * flingFactor);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && dragStartPosition < 0) {
            dragStartPosition = getCurrentPosition();
        } else if (state == SCROLL_STATE_IDLE && dragStartPosition >= 0) {
            // Posted, so the listeners hear of this stop before the settling scroll starts.
            final int start = dragStartPosition;
            dragStartPosition = -1;
            post(() -> settle(start, 0));
        }
    }

    /**
     * Turns at most one page from the one the drag started on: forward or back when the drag
     * plus the fling's extra distance passes the trigger offset, else back to the start page.
     * Returns whether a scroll started.
     */
    private boolean settle(int start, float flingDistance) {
        View startView = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(start);
        if (startView == null || getAdapter() == null) {
            return false;
        }
        float moved = getPaddingLeft() - startView.getLeft() + flingDistance;
        int target = start;
        if (moved > triggerOffset * startView.getWidth()) {
            target = Math.min(start + 1, getAdapter().getItemCount() - 1);
        } else if (moved < -triggerOffset * startView.getWidth()) {
            target = Math.max(start - 1, 0);
        }
        pendingPosition = target;
        View targetView = getLayoutManager().findViewByPosition(target);
        if (targetView == null) {
            smoothScrollToPosition(target);
        } else if (targetView.getLeft() != getPaddingLeft()) {
            smoothScrollBy(targetView.getLeft() - getPaddingLeft(), 0);
        } else {
            return false;
        }
        return true;
    }
}
