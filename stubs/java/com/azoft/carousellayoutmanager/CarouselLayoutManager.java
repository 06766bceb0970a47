package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CarouselLayoutManager of the azoft carousel library
 * (com.azoft.carousellayoutmanager), which no reachable repository serves. A horizontal layout
 * manager that lines up equally sized items with the scrolled-to item in the middle of the
 * RecyclerView (the first item starts there), lets the post-layout listener transform every
 * child after each layout and scroll, and tells the selection listeners which adapter position
 * is in the centre whenever that changes after a layout or once a scroll has settled.
 * Only the horizontal, non-circular carousel the app uses is supported.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int INVALID_POSITION = RecyclerView.NO_POSITION;

    /** Transforms each child; diff is its centre's distance from the middle, in item widths. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    /** How far the first item's centre lies left of the middle, in pixels. */
    private int scrollOffset;
    private int itemWidth;
    private int itemHeight;
    private int centerPosition = INVALID_POSITION;

    /**
     * Both arguments are ignored in this stub, which always lays out horizontally without a loop,
     * unlike the library's manager, which also lays out vertically and in a loop when asked.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            removeAndRecycleScrap(recycler);
            scrollOffset = 0;
            return;
        }
        // Every item is taken to be the size of the first one
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) first.getLayoutParams();
        itemWidth = getDecoratedMeasuredWidth(first) + lp.leftMargin + lp.rightMargin;
        itemHeight = getDecoratedMeasuredHeight(first) + lp.topMargin + lp.bottomMargin;
        detachAndScrapView(first, recycler);

        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset(state)));
        fill(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateCenterItem();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scrollOffset + dx, maxScrollOffset(state)));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateCenterItem();
        }
    }

    /** The child whose centre is nearest the middle of the RecyclerView, or null with no children. */
    View getCenterChild() {
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCenter(child) - parentCenter());
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    int parentCenter() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    int childCenter(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
    }

    private int maxScrollOffset(RecyclerView.State state) {
        return (state.getItemCount() - 1) * itemWidth;
    }

    /** Lays out the items that are on screen at the current scroll offset. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int firstLeft = parentCenter() - itemWidth / 2 - scrollOffset;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        for (int position = 0; position < state.getItemCount(); position++) {
            int left = firstLeft + position * itemWidth;
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, (left + itemWidth / 2f - parentCenter()) / itemWidth);
            }
        }
        removeAndRecycleScrap(recycler);
    }

    private void removeAndRecycleScrap(RecyclerView.Recycler recycler) {
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void updateCenterItem() {
        View center = getCenterChild();
        int position = center == null ? INVALID_POSITION : getPosition(center);
        if (position != centerPosition) {
            centerPosition = position;
            for (OnCenterItemSelectionListener listener : selectionListeners) {
                listener.onCenterItemChanged(position);
            }
        }
    }
}
