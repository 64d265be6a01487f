/*
 * Hosts the little-video list: when its content view is set, it inflates its layout and puts a new
 * LittleVideoListFragment into the container with id map.
 */
package com.welvivel.zidan.find.littlevideo;

import androidx.fragment.app.FragmentManager;

import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;

public class LittleVideoListActivity extends BaseFragmentActivity {
    private FragmentManager manager;
    private LittleVideoListFragment userInfoFragment;

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zhaofang);
        userInfoFragment = new LittleVideoListFragment();
        manager = getSupportFragmentManager();
        // replace swaps out any fragment already in that container, and the tag "map_fragment"
        // lets the manager find it again.
        manager.beginTransaction().replace(R.id.map, userInfoFragment, "map_fragment").commit();
    }

}
