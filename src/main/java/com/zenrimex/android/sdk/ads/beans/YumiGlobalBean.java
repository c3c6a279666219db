/*
 * Immutable bundle of per-request data shared by every provider in a round: the config, slot id,
 * channel id and version name. InterstitialCacheItem builds a new one for each provider it tries
 * and attaches it with setGlobal.
 */
package com.zenrimex.android.sdk.ads.beans;

/**
 * 一次请求里所有渠道共用的信息
 */
public class YumiGlobalBean {
	private final YumiResultBean config;
	private final String slotId;
	private final String channelID;
	private final String versionName;

	public YumiGlobalBean(YumiResultBean config, String slotId, String channelID, String versionName) {
		this.config = config;
		this.slotId = slotId;
		this.channelID = channelID;
		this.versionName = versionName;
	}

	public YumiResultBean getConfig() {
		return config;
	}

	public String getSlotId() {
		return slotId;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getVersionName() {
		return versionName;
	}
}
