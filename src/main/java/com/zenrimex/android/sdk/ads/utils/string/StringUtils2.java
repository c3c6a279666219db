/*
 * Provides null-safe emptiness checks: a null or empty string or collection counts as empty.
 */
package com.zenrimex.android.sdk.ads.utils.string;

import java.util.Collection;

public final class StringUtils2 {

	private StringUtils2() {
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
