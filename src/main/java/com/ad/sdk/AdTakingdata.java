/*
 * Reports a successful ad display to the game. It builds a JSON object with type
 * "showVideoSuccess", the ad position and the supplier, and hands the string to
 * QuickSDKH.AdStatusInfo.
 */
package com.ad.sdk;

import com.lz.wcdzz.QuickSDKH;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTakingdata {
	private static AdTakingdata instance = null;

	public static AdTakingdata getinstance() {
		if (instance == null) {
			instance = new AdTakingdata();
		}
		return instance;
	}

	public void AdshowVideosuccess(int adPos, String supplier) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "showVideoSuccess");
			json.put("position", adPos);
			json.put("supplier", supplier);
			QuickSDKH.AdStatusInfo(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
