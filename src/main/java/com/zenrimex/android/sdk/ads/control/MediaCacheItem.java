/*
 * Gives video slots their own cache item type, which inherits every interstitial caching behavior
 * unchanged.
 */
package com.zenrimex.android.sdk.ads.control;

import android.app.Activity;

/**
 * 一个视频广告位
 */
public class MediaCacheItem extends InterstitialCacheItem {

	public MediaCacheItem(Activity activity, String key, boolean isMedia) {
		super(activity, key, isMedia);
	}
}
