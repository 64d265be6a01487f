/*
 * Loads the gift catalogue for the gift adapters and groups it by gid. The constructor compares
 * the locally stored gift version with the stored server version. It then either parses the cached
 * JSON or requests fresh JSON through MainActivityModel. Both paths end in doAnalysisGiftData,
 * which fills giftMap and mGiftClassify and may start a one-time SVGA preload. Because this runs
 * in the constructor, every subclass instance performs its own load, including the count adapter.
 * Subclasses bind rows in convert; the base convert draws nothing.
 */
package com.welvivel.zidan.avsdk.gift.adapter;

import android.text.TextUtils;

import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.avsdk.gift.entity.GiftAllEntity;
import com.welvivel.zidan.avsdk.gift.luxurygift.SvgaPlayerAnimation;
import com.welvivel.zidan.entity.RoomGift;
import com.welvivel.zidan.home.splash.MainActivityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 礼物的基础适配器
 */

public class GiftBaseAdapter<T, R extends BaseViewHolder> extends BaseQuickAdapter<T, R> {

	private RoomGift.GiftClassify mGiftClassify;
	private HashMap<Integer, List<RoomGift.GiftsBean>> giftMap = new HashMap<>();
	private ArrayList<RoomGift.GiftsBean> giftsValuesList;
	private String TAG = "GiftBaseAdapter";
	private final String mCurrentgiftVersion ;
	private final String mLocalGiftData;
	private boolean isPreDownSvga;
	private MainActivityModel mainActivityModel;
	private RoomGift mRoomGift;
	private boolean mRetriedAfterParseError;

	/**
	 * The cache is used only when the stored server version equals the local version and the
	 * cached JSON is non-empty; every other combination downloads.
	 */
	public GiftBaseAdapter(int layoutResId, List<T> data) {
		super(layoutResId, data);
		mCurrentgiftVersion = (String) SPUtils.get("local_gift_version", "");
		mLocalGiftData = (String) SPUtils.get("local_gift_date", "");
		if (mCurrentgiftVersion != null && mLocalGiftData != null){
			//current_service_gift_version 版本一致
			String current_service_gift_version = (String) SPUtils.get("current_service_gift_version", "");
			if (current_service_gift_version.equals(mCurrentgiftVersion)){
				if (!TextUtils.isEmpty(mLocalGiftData)) {
					readLocalGiftData();
				}else{
					// 本地数据为空,下载新json文件
					updateGifts();
				}
			}else{
				// 版本号不等,下载新json文件
				updateGifts();
			}
		} else {
			// 本地没有缓存,直接下载新礼物json数据
			updateGifts();
		}
	}
	@Override
	protected void convert(R helper, T item) {

	}

	/**
	 * 读取本地保存的礼物数据
	 */
	private void readLocalGiftData() {
		if (mLocalGiftData == null || TextUtils.isEmpty(mLocalGiftData)) {
			updateGifts();
		} else {
			doAnalysisGiftData(mLocalGiftData);
		}
	}

	/**
	 * Requests gift JSON for the local version. A successful response is stored under the same key
	 * the constructor reads as cached data, then parsed.
	 */
	private void updateGifts() {
		GiftAllEntity.getInstance();
		if (mainActivityModel == null)
			mainActivityModel = new MainActivityModel();
		mainActivityModel.updataGiftData(mCurrentgiftVersion, new Action1<String>() {
			@Override
			public void onSuccess(String giftJson) {
				// A response counts as successful only when "200" appears somewhere after its
				// first character; otherwise a message is shown and nothing is stored.
				if (giftJson.indexOf("200") > 0){
					// 数据请求成功，保存数据到本地
					SPUtils.put("local_gift_date", giftJson);
					doAnalysisGiftData(giftJson);
				}else{
					Utils.showMessage("获取礼物失败");
				}
			}

			@Override
			public void onFail(String msg) {
				ToastUtils.show(msg);
			}
		});
	}

	private void doAnalysisGiftData(String giftJson) {
		if (giftJson == null || TextUtils.isEmpty(giftJson))
			return;
		LogUtil.json(TAG, giftJson);
		Gson gson = new Gson();
		try {
			// On a parse failure the download is retried at most once per adapter instance,
			// guarded by mRetriedAfterParseError.
			mRoomGift = gson.fromJson(giftJson, RoomGift.class);
		} catch (Exception e) {
			LogUtil.e(getClass().getSimpleName(),"数据解析异常："+e.getMessage());
			if (!mRetriedAfterParseError) {
				mRetriedAfterParseError = true;
				updateGifts();
			}
			return;
		}
		Map<String, RoomGift.GiftsBean> giftsList = mRoomGift.getGifts();
		if (giftsList == null || giftsList.isEmpty())
			return;
		Set<String> allgiftkey = giftsList.keySet();
		// Groups gifts by gid: gifts a (gid 1), b (gid 2) and c (gid 1) give {1:[a,c], 2:[b]}.
		// Order within a list follows the key iteration of getGifts. The map is not cleared here,
		// so each call appends to the existing lists.
		for (String key : allgiftkey) {
			RoomGift.GiftsBean giftsBean = giftsList.get(key);
			int gid = giftsBean.getGid();
			if (giftMap == null)
				continue;
			// 给对应gid的集合中添加对应的数据
			if (!giftMap.containsKey(gid)) {
				giftsValuesList = new ArrayList<>();
				giftsValuesList.add(giftsBean);
				giftMap.put(gid, giftsValuesList);
			} else {
				// 追加到已有的gid集合
				List<RoomGift.GiftsBean> gifts = giftMap.get(gid);
				if (gifts != null) {
					gifts.add(giftsBean);
					giftMap.put(gid, gifts);
				}
			}
		}

		// Creates one classify bean per gid, holding the same list objects stored in giftMap, so
		// changes made through either are visible in both.
		mGiftClassify = new RoomGift.GiftClassify();
		ArrayList<RoomGift.GiftClassifyBean> classifyBeanArrayList = new ArrayList<>();
		for (Integer gid : giftMap.keySet()) {
			List<RoomGift.GiftsBean> gifts = giftMap.get(gid);
			RoomGift.GiftClassifyBean giftClassifyBean = new RoomGift.GiftClassifyBean();
			giftClassifyBean.setGid(gid);
			giftClassifyBean.setGiftsBeanList(gifts);

			classifyBeanArrayList.add(giftClassifyBean);
		}

		mGiftClassify.setClassifyList(classifyBeanArrayList);

		//礼物解析完后预下载svga（只执行一次）
		if (mRoomGift.getCar_svga() != null && mRoomGift.getCar_svga().size() >0 && !AULiveApplication.isPreDownSvga){
			AULiveApplication.isPreDownSvga = true;
			Trace.d("preloadsvga list="+mRoomGift.getCar_svga()+" size:"+mRoomGift.getCar_svga().size());
			ArrayList list = new ArrayList<>();
			list.addAll(mRoomGift.getCar_svga());
			Trace.d("preloadsvga svgalist="+list.size());
			//开启svga 预加载
			SvgaPlayerAnimation.preDownloadSvgaFile(list);
		}
	}

	public RoomGift.GiftClassify getGiftClassifyList() {
		return mGiftClassify;
	}

	public HashMap<Integer, List<RoomGift.GiftsBean>> getGiftClassifyMap() {
		return giftMap;
	}

	public String getmCurrentgiftVersion() {
		return mCurrentgiftVersion;
	}
	public String getmLocalGiftData() {
		return mLocalGiftData;
	}

	public RoomGift getmRoomGift() {
		return mRoomGift;
	}

}
