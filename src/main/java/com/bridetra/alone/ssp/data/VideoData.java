/*
 * Reads bidId, title and url once from the server JSON at construction. Missing keys become empty
 * strings, because optString falls back to "".
 */
package com.bridetra.alone.ssp.data;

import org.json.JSONObject;

/**
 * 自有视频广告: the SSP server's answer for a video seat.
 */
public class VideoData {
	private final String bidId;
	private final String title;
	private final String url;

	public VideoData(JSONObject json) {
		bidId = json.optString("bidId");
		title = json.optString("title");
		url = json.optString("url");
	}

	public String getBidId() {
		return bidId;
	}

	public String getTitle() {
		return title;
	}

	/** The page that plays the video. */
	public String getUrl() {
		return url;
	}
}
