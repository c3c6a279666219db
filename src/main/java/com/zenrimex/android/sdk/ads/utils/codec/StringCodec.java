/*
 * Returns its input unchanged; decode performs no transformation.
 */
package com.zenrimex.android.sdk.ads.utils.codec;

/**
 * 隐藏字符串的解码
 */
public final class StringCodec {

	private StringCodec() {
	}

	/** 不解码，原样返回 */
	public static String decode(String encoded) {
		return encoded;
	}
}
