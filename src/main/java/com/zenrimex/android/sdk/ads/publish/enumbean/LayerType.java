/*
 * Ad formats with fixed type numbers 1 to 6. getType() returns that number, not the ordinal, which
 * starts at 0.
 */
package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * 广告形式，getType()是上报和配置请求里的类型号
 */
public enum LayerType {
	TYPE_BANNER(1),
	TYPE_INTERSTITIAL(2),
	TYPE_MEDIA(3),
	TYPE_STREAM(4),
	TYPE_NATIVE(5),
	TYPE_SPLASH(6);

	private final int type;

	LayerType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
