/*
 * Provides null-safe emptiness checks; the string check delegates to the other StringUtils2, and a
 * map is empty when null or without entries.
 */
package com.zenrimex.android.sdk.ads.utils.text;

import java.util.Map;

public final class StringUtils2 {

	private StringUtils2() {
	}

	public static boolean isNotEmpty(String text) {
		return com.zenrimex.android.sdk.ads.utils.string.StringUtils2.isNotEmpty(text);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
