/*
 * Parses an ad-seat config from JSON text into a result code, log URL, cache size, trans string
 * and a provider list kept in server order. parse returns null only for null input or text that is
 * not valid JSON. Missing fields take defaults instead of failing the parse.
 */
package com.zenrimex.android.sdk.ads.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器下发（或本地缓存）的广告位配置
 */
public class YumiResultBean {
	/** 0为成功 */
	private int result;
	private String logUrl;
	private int feedsAdNumber;
	private String trans;
	private final List<YumiProviderBean> providers = new ArrayList<YumiProviderBean>();

	/**
	 * @return 解析出的配置，json为null或无法解析时为null
	 */
	public static YumiResultBean parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			YumiResultBean bean = new YumiResultBean();
			// A missing result defaults to -1, so an answer without it never counts as success.
			bean.result = object.optInt("result", -1);
			bean.logUrl = object.optString("logUrl");
			bean.feedsAdNumber = object.optInt("feedsAdNumber");
			bean.trans = object.optString("trans");
			JSONArray providers = object.optJSONArray("providers");
			// A missing or non-array providers key leaves the list empty. An element that is not
			// an object throws, and the whole parse then returns null.
			for (int i = 0; providers != null && i < providers.length(); i++) {
				bean.providers.add(new YumiProviderBean(providers.getJSONObject(i)));
			}
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	public int getResult() {
		return result;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public int getFeedsAdNumber() {
		return feedsAdNumber;
	}

	public String getTrans() {
		return trans;
	}

	public List<YumiProviderBean> getProviders() {
		// Returns the live list, so changes made through it alter this config.
		return providers;
	}
}
