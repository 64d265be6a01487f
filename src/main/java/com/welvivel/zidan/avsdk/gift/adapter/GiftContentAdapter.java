/*
 * Binds one gift per row in the gift panel: price or remaining backpack count, icon, name,
 * activity badge, and a selected look. Row views are cached in fields on each convert call.
 * selectEffect and unSelectEffect act on those fields, so they only affect the row currently being
 * bound. Selection comes from static position sets in AvActivity and PrivateNewGiftUtil, checked
 * in that order. An unselected row at position 0 may still be drawn selected as a default.
 */
package com.welvivel.zidan.avsdk.gift.adapter;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.chat.room_chat.PrivateNewGiftUtil;
import com.welvivel.zidan.entity.RoomGift;
import com.welvivel.zidan.tool.ResUtils;

/**
 * 礼物标签页内容
 */

public class GiftContentAdapter extends GiftBaseAdapter<RoomGift.GiftsBean, BaseViewHolder> {
	private ImageView giftIcon;
	private ImageView balanceIcon;
	private TextView mGiftPrice;
	private TextView mGiftName;
	private TextView lastGiftCount;
	private ImageView actImg;
	private ImageView img_type;
	/**
	 * There is one animator for the whole adapter. Starting a pulse on a new row cancels the
	 * previous one, so at most one icon pulses at a time.
	 */
	private ViewAnimator viewAnimator;
	private View mRootView;


	public GiftContentAdapter() {
		super(R.layout.room_gift_page_item, null);
	}

	@Override
	protected void convert(BaseViewHolder helper, RoomGift.GiftsBean item) {
		super.convert(helper, item);
		giftIcon = helper.getView(R.id.img_gift_icon);
		mGiftPrice = helper.getView(R.id.txt_gift_value);
		balanceIcon = helper.getView(R.id.img_balance_icon);
		mGiftName = helper.getView(R.id.txt_experience);
		actImg = helper.getView(R.id.act_img);
		img_type = helper.getView(R.id.img_type);
		mRootView = helper.getView(R.id.root_view);
		lastGiftCount = helper.getView(R.id.lastGiftCount);
		// A positive total marks a backpack gift, which is shown with its remaining count instead
		// of a price.
		if (item.getTotal() > 0) { // 背包礼物
			mGiftPrice.setVisibility(View.GONE);
			balanceIcon.setVisibility(View.GONE);
			lastGiftCount.setVisibility(View.VISIBLE);
			lastGiftCount.setText(String.format(ResUtils.getString(R.string.room_gift_backbag_lastCount), item.getTotal()));
			mGiftPrice.setText("");
		} else { // 商城礼物
			mGiftPrice.setVisibility(View.VISIBLE);
			balanceIcon.setVisibility(View.GONE);
			lastGiftCount.setVisibility(View.GONE);
			mGiftPrice.setText(Utils.formatterTotal(item.getPrice()) + "钻石");
		}

		String path = getIconUrl(item.getId());
		item.getPrice();
		String gift_name = item.getName();
		// A non-empty pic URL wins; otherwise the icon URL is built from the gift id by
		// getIconUrl.
		if (item.getPic() != null && item.getPic().length() > 0) {
			ImageLoader.getInstance().displayImage(item.getPic(), giftIcon, AULiveApplication.getGlobalImgOptions());
		} else {
			if (path != null && mContext != null) {
				ImageLoader.getInstance().displayImage(Utils.getImgUrl(path),
						giftIcon, AULiveApplication.getGlobalImgOptions());
			}
		}

		if (gift_name != null) {
			mGiftName.setText(gift_name);
		}

		// 活动礼物
		if (item.getAct_logo() != null && !TextUtils.isEmpty(item.getAct_logo())) {
			Trace.d("getAct_logo:" + item.getAct_logo());
			ImageLoader.getInstance().displayImage(Utils.getImgUrl(item.getAct_logo()),
					actImg, AULiveApplication.getGlobalImgOptions());
			actImg.setVisibility(View.VISIBLE);
		} else {
			actImg.setVisibility(View.GONE);
		}

		// 双倍礼物
		if (item.getMultiples() == null && item.getType() != 2) {
			item.getType();
		}

		Trace.d("giftcontentadapter newgiftutil:" + PrivateNewGiftUtil.selectItemGiftSet);
		// The sets hold adapter positions, so they follow row order rather than gift identity.
		if (AvActivity.selectItemGiftSet != null && AvActivity.selectItemGiftSet.contains(helper.getAdapterPosition())) {
			Trace.d("giftcontentadapter AvActivity selectItemGiftSet:" + helper.getAdapterPosition());
			selectEffect();
		} else if(PrivateNewGiftUtil.selectItemGiftSet != null && PrivateNewGiftUtil.selectItemGiftSet.contains(helper.getAdapterPosition())){
			Trace.d("giftcontentadapter PrivateNewGiftUtil  selectItemGiftSet:" + helper.getAdapterPosition());
			selectEffect();
		} else {
			Trace.d("giftcontentadapter no data:");
			unSelectEffect(helper.getAdapterPosition());
		}
	}
	
	private void unSelectEffect(int index) {
		// && binds tighter than ||, so the row is cleared when both sets exist or when the
		// position is not 0. Position 0 with either set null falls through to selectEffect. For
		// example, index 0 with AvActivity.selectItemGiftSet null gives a selected first row.
		if (AvActivity.selectItemGiftSet != null && PrivateNewGiftUtil.selectItemGiftSet != null || index != 0){
			// Keeps the price hidden for backpack rows, which show the remaining count instead.
			if(lastGiftCount.getVisibility() == View.VISIBLE){
				mGiftPrice.setVisibility(View.GONE);
			}else{
				mGiftPrice.setVisibility(View.VISIBLE);
			}

			mGiftName.setBackgroundColor(Color.TRANSPARENT);
			mRootView.setSelected(false);
			img_type.setImageDrawable(null);
		}else{
			selectEffect();
		}
	}

	private void selectEffect(){
		mRootView.setSelected(true);
		if(lastGiftCount.getVisibility() == View.VISIBLE){
			mGiftPrice.setVisibility(View.GONE);
		}else{
			mGiftPrice.setVisibility(View.VISIBLE);
		}
		mGiftName.setBackgroundColor(0xffff5d86);
		// Before pulsing, the old animation is cancelled and the current icon is reset to full
		// scale with a 1 ms animation. The new pulse then scales between 1.0 and 0.8 over 1500 ms,
		// reversing, with no end.
		if(viewAnimator!= null){
			viewAnimator.cancel();
			ViewAnimator.animate(giftIcon).scale(1f,1f).duration(1).start();
		}
		viewAnimator = ViewAnimator.animate(giftIcon).scale(1f,0.8f).duration(1500).repeatMode(ValueAnimator.REVERSE).repeatCount(-1).start();
	}

	public String getIconUrl(int mGiftId) {
		// For id 12 and version "5", this yields the root URL followed by "12.png?v=5". The
		// version is the one read from storage when the adapter was built.
		return MainApiServer.GIFT_ROOT_URL + mGiftId + ".png?v=" + getmCurrentgiftVersion();
	}
}
