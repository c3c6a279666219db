/*
 * Holds the tracking data for one shown ad. bind must run after bidId, impTrack and nurls are set,
 * because it copies them into id and urls at that moment.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONArray;

/**
 * 展示回调: AdView2 fills bidId and the tracking lists; bind() gives UrlRequestTask its id and urls.
 */
public class ShowInfo {
	public String bidId;
	public JSONArray impTrack;
	public JSONArray nurls;
	public String id;
	public JSONArray urls;

	/** id is the bid id; urls the impression tracking urls, then the notice urls. */
	void bind() {
		id = bidId;
		urls = ClickInfo.join(impTrack, nurls);
	}
}
