/*
 * Binds the selectable send-count labels, giving rows whose adapter position is in
 * AvActivity.selectGiftCountSet the selected background and white text. Its base constructor also
 * runs the gift data load from GiftBaseAdapter.
 */
package com.welvivel.zidan.avsdk.gift.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.tool.ResUtils;

/**
 * 礼物赠送数量的适配器
 */

public class GiftCountAdapter extends GiftBaseAdapter<String, BaseViewHolder> {
	public GiftCountAdapter() {
		super(R.layout.room_gift_count_item, null);
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		super.convert(helper, item);
		TextView count = helper.getView(R.id.count);
		count.setText(item);

		// Both branches set background and text color, so a recycled row never keeps the previous
		// row's highlight.
		if(AvActivity.selectGiftCountSet != null && AvActivity.selectGiftCountSet.contains(helper.getAdapterPosition())) {
			helper.itemView.setBackground(ResUtils.getDrawable(R.drawable.btn_room_gift_count_select_bg));
			count.setTextColor(ResUtils.getColor(R.color.white));
		}else{
			helper.itemView.setBackground(ResUtils.getDrawable(R.drawable.btn_room_gift_count_unselect_bg));
			count.setTextColor(ResUtils.getColor(R.color.room_gift_tab_select));
		}
	}
}
