/*
 * Builds a fresh identifier on each call: the prefix followed by the 32 hex digits of a random
 * UUID with its dashes removed.
 */
package com.zenrimex.android.sdk.ads.utils.tracker;

import android.content.Context;

import java.util.UUID;

public final class TrackerIdUtils {

	private TrackerIdUtils() {
	}

	/**
	 * @return 一次请求机会的标识：前缀加一个新的随机串
	 */
	public static String generate(Context context, String prefix) {
		// For prefix "r", the result is "r" plus 32 hex characters, 33 characters in all.
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}
}
