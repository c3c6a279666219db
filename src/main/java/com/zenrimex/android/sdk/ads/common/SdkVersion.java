/*
 * Exposes the fixed SDK version code 1020 through a class that cannot be instantiated.
 */
package com.zenrimex.android.sdk.ads.common;

/**
 * SDK版本号
 */
public final class SdkVersion {
	private static final int CODE = 1020;

	private SdkVersion() {
	}

	public static int getCode() {
		return CODE;
	}
}
