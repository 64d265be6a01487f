/*
 * Binds ActEntity items to rows of the item_room_game layout, showing each item's picture and
 * title.
 */
package com.welvivel.zidan;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.imageloader.ImageLoaderUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.avsdk.activity.ActEntity;

public class RoomGameAdapter extends BaseQuickAdapter<ActEntity, BaseViewHolder> {
    public RoomGameAdapter() {
        super(R.layout.item_room_game);
    }
    @Override
    protected void convert(BaseViewHolder helper, ActEntity item) {
        // BaseQuickAdapter calls convert on every bind, including reused rows, so both views are
        // overwritten each time and keep nothing from a previous item.
        ImageView ivGameIcon = helper.getView(R.id.ivGameIcon);
        TextView tvGameText = helper.getView(R.id.tvGameText);
        ImageLoaderUtils.getInstance().loadImage(mContext, ivGameIcon, item.getPic());
        tvGameText.setText(item.getTitle());
    }
}
