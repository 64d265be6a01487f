/*
 * Sets up the activity banner inside the roombanner_ly view of an AvActivity: a horizontal
 * RecyclerView with SmoothLinearLayoutManager, a BannerAdapter over a list this class owns, and a
 * PagerSnapHelper so each swipe settles on one item. updateData replaces the list's contents in
 * place and refreshes the adapter.
 */
package com.welvivel.zidan.avsdk.roombanner;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:活动条组合类
 */
public class RoombannerHelper {
    private View root_view;
    private BannerAdapter adapter;
    private RecyclerView recyclerView;
    private List<ActEntity> list = new ArrayList<>(4);
    private AvActivity mContex;

    public RoombannerHelper(AvActivity mContex) {
        root_view = mContex.findViewById(R.id.roombanner_ly);
        this.mContex = mContex;
        init();
    }

    public void init() {
        adapter = new BannerAdapter(mContex, list);
        recyclerView = (RecyclerView) root_view.findViewById(R.id.recycler);
        SmoothLinearLayoutManager smoothLinearLayoutManager =
                new SmoothLinearLayoutManager(mContex, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(smoothLinearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The list is still empty here, so list.size() * 10 is 0 and the view starts at position
        // 0.
        recyclerView.scrollToPosition(list.size() * 10);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void updateData(ArrayList<ActEntity> acts) {
        // A null or empty result keeps the entries already shown.
        if (acts != null && acts.size() > 0) {
            list.clear();
            list.addAll(acts);
            adapter.notifyDataSetChanged();
        }
    }
}
