/*
 * Holds one self-served ad parsed from a JSON object: its id, optional HTML, landing address and
 * native materials. Missing string keys become empty strings through optString. NativeData reads
 * the optional images, texts and titles arrays into typed element lists, which stay empty when an
 * array or the native object is absent. getTitle picks the first title for simple display, as
 * SplashAD does.
 */
package com.zenrimex.android.sdk.ads.self.entity;

import android.view.View;

import com.zenrimex.android.sdk.ads.self.entity.element.ImageElement;
import com.zenrimex.android.sdk.ads.self.entity.element.TextElement;
import com.zenrimex.android.sdk.ads.self.entity.element.TitleElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条自有广告
 */
public class AdItem {
	private final String id;
	/** 非空时是Html形式的广告 */
	private final String html;
	/** 点击后打开的地址 */
	private final String landing;
	private final NativeData nativeData;
	/** 被点击的广告视图 */
	private View adView;

	/**
	 * Package-private, so items are built from the entity package, as AdEntity.parse does for each
	 * element of ads.
	 */
	AdItem(JSONObject json) {
		id = json.optString("id");
		html = json.optString("html");
		landing = json.optString("landing");
		nativeData = new NativeData(json.optJSONObject("native"));
	}

	public String getId() {
		return id;
	}

	public String getHtml() {
		return html;
	}

	public String getLanding() {
		return landing;
	}

	public NativeData getNativeData() {
		return nativeData;
	}

	/** @return 第一个标题，没有时为空串 */
	public String getTitle() {
		List<TitleElement> titles = nativeData.getTitles();
		// An ad with no titles yields "" instead of throwing, so callers need no empty check.
		return titles.isEmpty() ? "" : titles.get(0).getText();
	}

	public void setAdView(View adView) {
		this.adView = adView;
	}

	/**
	 * 广告的素材：图片、文字和标题
	 */
	public static class NativeData {
		private final List<ImageElement> images = new ArrayList<ImageElement>();
		private final List<TextElement> texts = new ArrayList<TextElement>();
		private final List<TitleElement> titles = new ArrayList<TitleElement>();

		NativeData(JSONObject json) {
			// A null native object leaves all three lists empty.
			JSONArray images = json == null ? null : json.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				JSONObject image = images.optJSONObject(i);
				// Missing numbers become 0 and a missing url becomes "", so an image of width 0
				// may appear.
				this.images.add(new ImageElement(image.optInt("type"), image.optString("url"), image.optInt("w"), image.optInt("h")));
			}
			JSONArray texts = json == null ? null : json.optJSONArray("texts");
			for (int i = 0; texts != null && i < texts.length(); i++) {
				JSONObject text = texts.optJSONObject(i);
				this.texts.add(new TextElement(text.optInt("type"), text.optString("text")));
			}
			JSONArray titles = json == null ? null : json.optJSONArray("titles");
			for (int i = 0; titles != null && i < titles.length(); i++) {
				// Only the text of each title object is kept.
				this.titles.add(new TitleElement(titles.optJSONObject(i).optString("text")));
			}
		}

		public List<ImageElement> getImages() {
			return images;
		}

		public List<TextElement> getTexts() {
			return texts;
		}

		public List<TitleElement> getTitles() {
			return titles;
		}
	}
}
