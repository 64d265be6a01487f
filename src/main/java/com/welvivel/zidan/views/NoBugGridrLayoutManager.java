package com.welvivel.zidan.views;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that survives the list changing under it without a notify: RecyclerView then throws
 * IndexOutOfBoundsException ("Inconsistency detected") from the layout pass, which this drops; the next notify lays
 * the list out again.
 */
public class NoBugGridrLayoutManager extends GridLayoutManager {

    public NoBugGridrLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("NoBugGridrLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
