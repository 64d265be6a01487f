// Stands in for PagerGridLayoutManager (com.gcssloop.widget), which no registry serves: lays a list out in pages of
// rows x columns cells, the pages side by side (HORIZONTAL) or one under the other (VERTICAL), each page the size of
// the list. The listener hears the page count and the selected page: while scrolling if changeSelectInScrolling is
// set, else once the scroll has stopped.
package com.gcssloop.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    /** How far the pages are scrolled along the paging axis, in pixels. */
    private int mOffset;
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private boolean mChangeSelectInScrolling = true;
    private PageListener mPageListener;
    private RecyclerView mRecyclerView;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
        // A listener set after the first layout still hears the current state.
        if (listener != null && mPageCount >= 0) {
            listener.onPageSizeChanged(mPageCount);
            listener.onPageSelect(Math.max(mPageIndex, 0));
        }
    }

    public void setChangeSelectInScrolling(boolean changeSelectInScrolling) {
        mChangeSelectInScrolling = changeSelectInScrolling;
    }

    /** Does nothing before the manager is attached to a list. */
    public void smoothNextPage() {
        smoothScrollToPage(nearestPage() + 1);
    }

    public void smoothPrePage() {
        smoothScrollToPage(nearestPage() - 1);
    }

    boolean isHorizontal() {
        return mOrientation == HORIZONTAL;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageLength() {
        return isHorizontal() ? pageWidth() : pageHeight();
    }

    private int pageCount() {
        int perPage = mRows * mColumns;
        return (getItemCount() + perPage - 1) / perPage;
    }

    int pageOf(int position) {
        return position / (mRows * mColumns);
    }

    int firstPositionOf(int page) {
        return Math.min(page * mRows * mColumns, getItemCount() - 1);
    }

    int nearestPage() {
        int length = pageLength();
        return length <= 0 ? 0 : (mOffset + length / 2) / length;
    }

    /** The page a fling ends on: the next one forward, or the one the view now starts in. */
    int flingPage(int velocity) {
        int length = pageLength();
        int page = length <= 0 ? 0 : mOffset / length;
        return velocity > 0 ? page + 1 : page;
    }

    /** The scroll that brings the page to the list's start. */
    int distanceToPage(int page) {
        page = Math.max(0, Math.min(page, pageCount() - 1));
        return page * pageLength() - mOffset;
    }

    void smoothScrollToPage(int page) {
        if (mRecyclerView == null || pageCount() == 0) {
            return;
        }
        int distance = distanceToPage(page);
        if (isHorizontal()) {
            mRecyclerView.smoothScrollBy(distance, 0);
        } else {
            mRecyclerView.smoothScrollBy(0, distance);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mRecyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        mOffset = Math.max(0, Math.min(mOffset, (pageCount() - 1) * pageLength()));
        fill(recycler);
        setPageCount(pageCount());
        setPageIndex(nearestPage());
    }

    /** Lays out the cells that are in view and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int pageHeight = pageHeight();
        if (pageWidth > 0 && pageHeight > 0) {
            int cellWidth = pageWidth / mColumns;
            int cellHeight = pageHeight / mRows;
            int perPage = mRows * mColumns;
            Rect insets = new Rect();
            for (int i = 0; i < getItemCount(); i++) {
                int page = i / perPage;
                int row = i % perPage / mColumns;
                int column = i % mColumns;
                int left = getPaddingLeft() + column * cellWidth + (isHorizontal() ? page * pageWidth - mOffset : 0);
                int top = getPaddingTop() + row * cellHeight + (isHorizontal() ? 0 : page * pageHeight - mOffset);
                if (left >= getWidth() || left + cellWidth <= 0 || top >= getHeight() || top + cellHeight <= 0) {
                    continue;
                }
                View child = recycler.getViewForPosition(i);
                addView(child);
                calculateItemDecorationsForChild(child, insets);
                child.measure(
                        View.MeasureSpec.makeMeasureSpec(cellWidth - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(cellHeight - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
                layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
            }
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int offset = Math.max(0, Math.min(mOffset + delta, (pageCount() - 1) * pageLength()));
        int consumed = offset - mOffset;
        mOffset = offset;
        fill(recycler);
        if (mChangeSelectInScrolling) {
            setPageIndex(nearestPage());
        }
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setPageIndex(nearestPage());
        }
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = pageOf(position) * pageLength();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToPage(pageOf(position));
    }

    private void setPageCount(int count) {
        if (count != mPageCount) {
            mPageCount = count;
            if (mPageListener != null) {
                mPageListener.onPageSizeChanged(count);
            }
        }
    }

    private void setPageIndex(int index) {
        if (index != mPageIndex) {
            mPageIndex = index;
            if (mPageListener != null) {
                mPageListener.onPageSelect(index);
            }
        }
    }
}
