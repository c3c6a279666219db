/*
 * Immutable record of one provider attempt in a reporting round, turned into JSON by toJson.
 */
package com.zenrimex.android.sdk.ads.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮次上报里的一条记录
 */
public class AdListBean {
	private final int layerType;
	private final String action;
	private final int result;
	private final String providerName;
	private final String key1;
	private final String key2;
	private final String providerID;
	private final String extra;
	private final int count;

	public AdListBean(int layerType, String action, int result, String providerName, String key1, String key2,
			String providerID, String extra, int count) {
		this.layerType = layerType;
		this.action = action;
		this.result = result;
		this.providerName = providerName;
		this.key1 = key1;
		this.key2 = key2;
		this.providerID = providerID;
		this.extra = extra;
		this.count = count;
	}

	public JSONObject toJson() throws JSONException {
		// The JSON keys match the field names exactly. A null string value removes that key rather
		// than storing null, so the key is absent from the output. The int fields never make put
		// throw.
		return new JSONObject().put("layerType", layerType).put("action", action).put("result", result)
				.put("providerName", providerName).put("key1", key1).put("key2", key2)
				.put("providerID", providerID).put("extra", extra).put("count", count);
	}
}
