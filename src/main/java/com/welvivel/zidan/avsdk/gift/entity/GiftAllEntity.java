/*
 * Parses a JSON gift catalogue into a list of GiftEntity and caches the raw JSON and its version
 * in SPUtils. The gift list is static, so the singleton and every object from getNewInstance share
 * the same list. initializeGifts fills the list, and getAllGifts sorts it in place before
 * returning it.
 */
package com.welvivel.zidan.avsdk.gift.entity;

import android.text.TextUtils;

import com.android.baselib.util.GsonUtil;
import com.android.baselib.util.SPUtils;
import com.talvalia.utils.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAllEntity {
	private static ArrayList<GiftEntity> allGifts = new ArrayList<GiftEntity>();
	public boolean isLoaded;
	private String version;
	private static GiftAllEntity instance;

	private GiftAllEntity() {
	}

	public static GiftAllEntity getInstance() {
		if (instance == null) {
			instance = new GiftAllEntity();
		}
		return instance;
	}

	public static GiftAllEntity getNewInstance() {
		return new GiftAllEntity();
	}

	public synchronized void initializeGifts(String giftDate) {
		if (TextUtils.isEmpty(giftDate)) {
			return;
		}
		try {
			JSONObject giftJson = new JSONObject(giftDate);
			version = giftJson.getString("version");
			String currentVersion = (String) SPUtils.get("local_gift_version", "");
			// A matching version with a non-empty list means there is nothing to reparse. An empty
			// list, as at first load in a process, is rebuilt even when the version matches.
			if (version.equals(currentVersion) && !allGifts.isEmpty()) {
				return;
			}
			if (!version.equals(currentVersion)) {
				SPUtils.put("local_gift_version", version);
				SPUtils.put("local_gift_date", giftDate);
			}
			Iterator<String> keys = giftJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.equals("gifts")) {
					// The list is cleared only when a "gifts" key exists, so input without that
					// key leaves the previous gifts in place.
					allGifts.clear();
					JSONObject gifts = giftJson.getJSONObject(key);
					Iterator<String> keysOfGift = gifts.keys();
					while (keysOfGift.hasNext()) {
						String giftItemKey = keysOfGift.next();
						String giftItemJson = gifts.getString(giftItemKey);
						Trace.d("giftItemJson:" + giftItemJson);
						GiftEntity giftItem = GsonUtil.toBean(giftItemJson, GiftEntity.class);
						allGifts.add(giftItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<GiftEntity> getAllGifts() {
		// Sorts the shared list itself by GiftEntity's ordering and returns that same list, not a
		// copy.
		Collections.sort(allGifts);
		return allGifts;
	}

	public void setAllGifts(ArrayList<GiftEntity> allGifts) {
		GiftAllEntity.allGifts = allGifts;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
