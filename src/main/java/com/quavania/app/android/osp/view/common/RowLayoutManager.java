package com.quavania.app.android.osp.view.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out as full-width rows, one under the other, and scrolls them vertically. Only
 * the rows inside the visible area stay attached; the others go back to the recycler.
 */
public class RowLayoutManager extends RecyclerView.LayoutManager {
    // How far the rows are scrolled up, in pixels.
    private int scrollOffset;
    // Height of all rows together, as measured by the last layout.
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        fill(recycler, state);
        // Rows removed or shrunk: keep the last row at the bottom edge.
        int maxOffset = Math.max(0, totalHeight - getVerticalSpace());
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
            fill(recycler, state);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getVerticalSpace());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Measures every row from the first one to place them, attaching those that show.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int visibleTop = getPaddingTop();
        int visibleBottom = getHeight() - getPaddingBottom();
        int left = getPaddingLeft();
        int top = visibleTop - scrollOffset;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int height = getDecoratedMeasuredHeight(view);
            if (top + height <= visibleTop || top >= visibleBottom) {
                removeAndRecycleView(view, recycler);
            } else {
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + height);
            }
            top += height;
        }
        totalHeight = top + scrollOffset - visibleTop;
    }
}
