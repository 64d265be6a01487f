/*
 * Builds the ad carousel pages for RollPagerView: each page is a stretched ImageView loaded
 * through Universal Image Loader, and tapping one hands the ad's route string to
 * RouteUtils.parseStr. LoopPagerAdapter takes the page count from getRealCount. The list can be
 * replaced through setEntities.
 */
package com.welvivel.zidan.avsdk.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltato.mugua.route.RouteUtils;
import com.talvalia.utils.Utils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.home.entity.AdvEntity;

import java.util.List;

public class LoopPageAdapter extends LoopPagerAdapter {
    private List<AdvEntity> list;
    private LayoutInflater inflater;
    private Context context;

    public LoopPageAdapter(Context context, List<AdvEntity> list, RollPagerView viewPager) {
        super(viewPager);
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
     * initComtent does.
     */
    public void setEntities(List<AdvEntity> entities) {
        this.list = entities;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        final ImageView view = (ImageView) inflater.inflate(R.layout.viewpager_image_item, null);
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // 使用universalimageloader管理图片
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(list.get(position).pic), view,
                AULiveApplication.getGlobalImgOptions());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The route is read from the current list when the page is tapped, and an empty or
                // null route does nothing.
                String route = list.get(position).route;
                if (!TextUtils.isEmpty(route)) {
                    RouteUtils.parseStr(route);
                }
            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        return list.size();
    }
}
