/*
 * Builds the two gift-panel adapters and routes their item clicks to one page listener.
 * generateGiftContentAdapter creates a GiftContentAdapter, whose base constructor loads or
 * downloads gift data, and seeds it with the gifts of the default gid. generateGiftCountAdapter
 * creates the send-count list. Both click handlers read the listener field at click time, so
 * setOnGiftPageAdapterListener may be called before or after the adapters are built.
 */
package com.welvivel.zidan.avsdk.gift.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvivel.zidan.entity.RoomGift;

import java.util.HashMap;
import java.util.List;

/**
 * 礼物页面的适配器和回调注册帮助
 */

public class GiftAdapterHelper {

	/**
	 * Gid whose gifts fill the content adapter first; it is the value GiftTitleMapping gives the
	 * first title.
	 */
	private final int defaultSelectType = 1;
	private GiftContentAdapter giftContentAdapter;
	private GiftPageAdapterListener mGiftPageAdapterListener;
	/**
	 * Static and mutable, so it is shared by every instance; tab title strings map to gids 1, 2
	 * and 4.
	 */
	public static final HashMap<String, Integer> GiftTitleMapping = new HashMap<>();


	static{
		//value 为礼物的gid
		GiftTitleMapping.put("幸运",1);
		GiftTitleMapping.put("热门",2);
		GiftTitleMapping.put("贵族",4);
	}

	public interface GiftPageAdapterListener {
		void onGiftItemClickListener(BaseQuickAdapter adapter, View view, int position);
		void onGiftSendCountClickListener(BaseQuickAdapter adapter, View view, int position);
	}

	public GiftContentAdapter generateGiftContentAdapter() {
		giftContentAdapter = new GiftContentAdapter();
		giftContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (mGiftPageAdapterListener != null) {
					mGiftPageAdapterListener.onGiftItemClickListener(adapter, view, position);
				}
			}
		});
		// The map is filled only if the adapter's constructor has already parsed gift JSON; when
		// it is still empty here, the adapter starts with no items.
		HashMap<Integer, List<RoomGift.GiftsBean>> giftClassifyMap = giftContentAdapter.getGiftClassifyMap();
		if (giftClassifyMap != null && !giftClassifyMap.isEmpty()) {
			List<RoomGift.GiftsBean> giftsBeanList = giftClassifyMap.get(defaultSelectType);
			if (giftsBeanList != null){
				giftContentAdapter.addData(giftsBeanList);
			}
		}
		return giftContentAdapter;
	}

	public GiftCountAdapter generateGiftCountAdapter() {
		GiftCountAdapter giftCountAdapter = new GiftCountAdapter();
		giftCountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (mGiftPageAdapterListener != null) {
					mGiftPageAdapterListener.onGiftSendCountClickListener(adapter, view, position);
				}
			}
		});
		return giftCountAdapter;
	}


	public void setOnGiftPageAdapterListener(GiftPageAdapterListener giftPageAdapterListener) {
		this.mGiftPageAdapterListener = giftPageAdapterListener;
	}


}
