// Stands in for PagerGridSnapHelper (com.gcssloop.widget), which no registry serves: makes a list laid out by
// PagerGridLayoutManager stop on whole pages. A fling goes on to the next page or back to the one in view; a drag
// that ends without a fling settles on the nearest page.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {
    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof PagerGridLayoutManager)) {
            return false;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) mRecyclerView.getLayoutManager();
        manager.smoothScrollToPage(manager.flingPage(manager.isHorizontal() ? velocityX : velocityY));
        return true;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int distance = manager.distanceToPage(manager.pageOf(manager.getPosition(targetView)));
        return manager.isHorizontal() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    /** A laid-out cell of the nearest page. */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.nearestPage();
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (manager.pageOf(manager.getPosition(child)) == page) {
                return child;
            }
        }
        return null;
    }

    /** The first position of the page that a fling with this velocity ends on. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        return manager.firstPositionOf(manager.flingPage(manager.isHorizontal() ? velocityX : velocityY));
    }
}
