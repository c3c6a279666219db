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

	public void AdshowVideosuccess(int Adpos, String Adtype) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "showVideoSuccess");
			json.put("position", Adpos);
			json.put("supplier", Adtype);
			QuickSDKH.AdStatusInfo(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
