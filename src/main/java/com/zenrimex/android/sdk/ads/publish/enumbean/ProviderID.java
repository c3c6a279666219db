/*
 * Static helper that cuts a provider ID to its first five characters, so "1234567" gives "12345".
 * Null gives an empty string, and shorter IDs are returned unchanged.
 */
package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * 渠道ID的工具
 */
public final class ProviderID {

	private ProviderID() {
	}

	/**
	 * @return 渠道ID的前5位（流量号），不足5位时原样返回
	 */
	public static String getFlow5(String providerID) {
		if (providerID == null) {
			return "";
		}
		return providerID.length() > 5 ? providerID.substring(0, 5) : providerID;
	}
}
