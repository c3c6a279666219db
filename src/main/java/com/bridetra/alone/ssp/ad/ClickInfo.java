/*
 * Holds one ad's click data. After AdView2 sets bidId, clkTrack and curls, bind copies them into
 * the id and urls fields that UrlRequestTask reads.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONArray;

/**
 * 点击回调: AdView2 fills bidId and the tracking lists; bind() gives UrlRequestTask its id and urls.
 */
public class ClickInfo {
	public String bidId;
	public JSONArray clkTrack;
	public JSONArray curls;
	public String id;
	public JSONArray urls;

	/** id is the bid id; urls the click tracking urls, then the click urls. */
	void bind() {
		id = bidId;
		urls = join(clkTrack, curls);
	}

	static JSONArray join(JSONArray first, JSONArray second) {
		JSONArray all = new JSONArray();
		for (JSONArray list : new JSONArray[] {first, second}) {
			// A null list is skipped and order is kept, so [a] and [b,c] join to [a,b,c];
			// duplicates stay.
			for (int i = 0; list != null && i < list.length(); i++) {
				all.put(list.opt(i));
			}
		}
		return all;
	}
}
