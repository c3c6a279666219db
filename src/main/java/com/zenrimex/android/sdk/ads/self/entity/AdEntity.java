/*
 * Parses one ad server response into a result code and a list of AdItem. NativeAdManager reads
 * both to choose between success and failure.
 */
package com.zenrimex.android.sdk.ads.self.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 自有广告服务器的一次应答
 */
public class AdEntity {
	/** 0为成功，101为无广告 */
	private int result;
	/**
	 * The caller receives this list itself, not a copy; a response without ads leaves it empty.
	 */
	private final List<AdItem> ads = new ArrayList<AdItem>();

	/** @return 解析出的应答，json为null或无法解析时为null */
	public static AdEntity parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			AdEntity entity = new AdEntity();
			// A response without a result key gets -1, so it counts as a failure.
			entity.result = object.optInt("result", -1);
			JSONArray ads = object.optJSONArray("ads");
			// A missing or non-array ads key yields an empty list rather than an error.
			for (int i = 0; ads != null && i < ads.length(); i++) {
				// An element that is not an object throws JSONException, and the whole response
				// then parses as null.
				entity.ads.add(new AdItem(ads.getJSONObject(i)));
			}
			return entity;
		} catch (JSONException e) {
			return null;
		}
	}

	public int getResult() {
		return result;
	}

	public List<AdItem> getAds() {
		return ads;
	}
}
