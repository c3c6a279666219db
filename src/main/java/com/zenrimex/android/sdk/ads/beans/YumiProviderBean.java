/*
 * One provider entry from the config JSON. Names, ids and keys are read once in the
 * package-private constructor, so only code in this package, such as YumiResultBean.parse, builds
 * these objects. global is the only mutable field and is set just before the provider's layer is
 * created.
 */
package com.zenrimex.android.sdk.ads.beans;

import org.json.JSONObject;

/**
 * 配置里的一个渠道
 */
public class YumiProviderBean {
	private final String providerName;
	private final String providerID;
	/** 1为SDK渠道，3为API渠道 */
	private final int reqType;
	private final String key1;
	private final String key2;
	private YumiGlobalBean global;

	YumiProviderBean(JSONObject json) {
		providerName = json.optString("providerName");
		providerID = json.optString("providerID");
		// A missing reqType reads as 0, which is neither of the two documented values.
		reqType = json.optInt("reqType");
		key1 = json.optString("key1");
		key2 = json.optString("key2");
	}

	public String getProviderName() {
		return providerName;
	}

	public String getProviderID() {
		return providerID;
	}

	public int getReqType() {
		return reqType;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey2() {
		return key2;
	}

	public YumiGlobalBean getGlobal() {
		return global;
	}

	public void setGlobal(YumiGlobalBean global) {
		this.global = global;
	}
}
