/*
 * Returns an empty ApkInfo without reading the given JSON.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONObject;

public class ApkParser {
	public static ApkInfo parse(JSONObject apk) {
		return new ApkInfo();
	}
}
