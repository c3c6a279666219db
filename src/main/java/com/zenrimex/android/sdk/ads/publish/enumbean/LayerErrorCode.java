/*
 * Result codes for ad requests. Each pairs a fixed numeric code with a short message, numbered in
 * declaration order from 0.
 */
package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * 广告请求的结果码
 */
public enum LayerErrorCode {
	CODE_SUCCESS(0, "success"),
	CODE_FAILED(1, "failed"),
	ERROR_NO_FILL(2, "no fill"),
	ERROR_INTERNAL(3, "internal error");

	private final int code;
	private final String msg;

	LayerErrorCode(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
