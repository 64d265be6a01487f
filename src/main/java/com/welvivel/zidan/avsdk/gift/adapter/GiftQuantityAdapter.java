/*
 * Single-choice list of gift quantities that remembers the clicked position and its text. The
 * constructor installs its own click handler through the base class. The overridden
 * setOnItemClickListener only stores an outside listener, which is called after the selection is
 * recorded and the list is redrawn.
 */
package com.welvivel.zidan.avsdk.gift.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivel.zidan.R;
import com.welvivel.zidan.tool.ResUtils;

/**
 * 礼物数量的适配器
 */
public class GiftQuantityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	private OnItemClickListener mListener;
	/**
	 * -1 means nothing is selected, since it matches no adapter position.
	 */
	private int currentSelectItem = -1;
	private String currentSelectNumberBean;

	public GiftQuantityAdapter() {
		super(R.layout.live_item_gift_quantity, null);
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				currentSelectItem = position;
				currentSelectNumberBean = getData().get(position);
				// Redraws every row, so the old selection loses its highlight and the new one
				// gains it.
				adapter.notifyDataSetChanged();
				if (mListener != null) {
					mListener.onItemClick(adapter, view, position);
				}
			}
		});
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		TextView view = helper.getView(R.id.tvGiftCount);
		view.setText(item);
		if (currentSelectItem == helper.getAdapterPosition()) {
			view.setSelected(true);
			view.setTextColor(ResUtils.getColor(R.color.white));
		} else {
			view.setSelected(false);
			view.setTextColor(ResUtils.getColor(R.color.live_quantity_tv));
		}
	}

	/**
	 * Returns null while nothing is selected or after a reset.
	 */
	public String getCurrentSelectCount() {
		return (currentSelectNumberBean == null ? null : currentSelectNumberBean);
	}


	/**
	 * Clears the selection without redrawing; highlighted rows keep their look until they are
	 * rebound.
	 */
	public void resetSelectNumberBean() {
		this.currentSelectNumberBean = null;
		currentSelectItem = -1;
	}
}
