package com.welvivel.zidan.views;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list layout manager that survives the list changing under it without a notify: RecyclerView then throws
 * IndexOutOfBoundsException ("Inconsistency detected") from the layout pass, which this drops; the next notify lays
 * the list out again.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("RecyclerViewNoBugLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
