/*
 * Keeps a reference to the ad JSON and reads each field on demand, so later changes to that object
 * show through the getters. Missing numbers read as 0 and missing strings as empty. The tracking
 * arrays and the apk object return null when absent or of another type, so callers must check
 * them.
 */
package com.bridetra.alone.ssp.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自有广告: the SSP server's answer for a banner, interstitial or splash seat. btype: 1 图片, 2 gif,
 * 3 图文, 4 url, 5 html, 6 无; clickThrut: 0 只上报, 1 应用内网页, 2 下载, 8 打开应用, 32 deep link,
 * 64 视频.
 */
public class ViewData {
	private final JSONObject json;

	public ViewData(JSONObject json) {
		this.json = json;
	}

	public String getBidId() {
		return json.optString("bidId");
	}

	public int getBtype() {
		// A missing btype reads as 0, which matches none of the listed types.
		return json.optInt("btype");
	}

	public int getClickThrut() {
		return json.optInt("clickThrut");
	}

	public String getJumpAction() {
		return json.optString("jumpAction");
	}

	/** 1: no close button; 2: a skip button in the countdown. */
	public int getClose() {
		return json.optInt("close");
	}

	/** Countdown seconds. */
	public int getShowTime() {
		return json.optInt("showTime");
	}

	public int getClose_postion() {
		return json.optInt("close_postion");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDes() {
		return json.optString("des");
	}

	public String getResUrl() {
		return json.optString("resUrl");
	}

	public String getHtmlCode() {
		return json.optString("htmlCode");
	}

	public JSONObject getApk() {
		return json.optJSONObject("apk");
	}

	public JSONArray getImpTrack() {
		return json.optJSONArray("impTrack");
	}

	public JSONArray getNurls() {
		return json.optJSONArray("nurls");
	}

	public JSONArray getClkTrack() {
		return json.optJSONArray("clkTrack");
	}

	public JSONArray getCurls() {
		return json.optJSONArray("curls");
	}
}
