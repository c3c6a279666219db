/*
 * Keeps process-wide caches of interstitial, media and banner cache items, one item per string
 * key, in static maps shared by all callers. Each get method returns the item already stored for a
 * key, or creates, stores and returns a new one. The remove methods drop the entry, so the next
 * get for that key builds a fresh item.
 */
package com.zenrimex.android.sdk.ads.layerfactory;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.control.BannerCacheItem;
import com.zenrimex.android.sdk.ads.control.InterstitialCacheItem;
import com.zenrimex.android.sdk.ads.control.MediaCacheItem;

import java.util.HashMap;
import java.util.Map;

public class LayerCache {
	/**
	 * The maps are static, so a cached item keeps the activity it was built with until its key is
	 * removed.
	 */
	private static Map<String, InterstitialCacheItem> interstitialLayers = new HashMap<String, InterstitialCacheItem>();
	private static Map<String, MediaCacheItem> mediaLayers = new HashMap<String, MediaCacheItem>();
	private static Map<String, BannerCacheItem> bannerLayers = new HashMap<String, BannerCacheItem>();
	
	/**
	 * Get-or-create: once a key is stored, later calls return that same item, and their activity
	 * and is_media arguments are ignored.
	 */
	public static InterstitialCacheItem getInterstitial(Activity activity, String key, boolean is_media) {
		InterstitialCacheItem cacheItem = null;
		if (interstitialLayers.containsKey(key)) {
			cacheItem = interstitialLayers.get(key);
		}else {
			cacheItem = new InterstitialCacheItem(activity, key, is_media);
			interstitialLayers.put(key, cacheItem);
		}
		return cacheItem;
	}
	
	/**
	 * Same get-or-create rule as getInterstitial, keyed only by the string key.
	 */
	public static BannerCacheItem getBanner(Activity activity, String key) {
		BannerCacheItem cacheItem = null;
		if (bannerLayers.containsKey(key)) {
			cacheItem = bannerLayers.get(key);
		}else {
			cacheItem = new BannerCacheItem(activity, key);
			bannerLayers.put(key, cacheItem);
		}
		return cacheItem;
	}
	
	/**
	 * Removing an absent key does nothing, and any exception thrown by the map is swallowed.
	 */
	public static void removeInterstitial(String key) {
		try {
			if (interstitialLayers.containsKey(key)) {
				interstitialLayers.remove(key);
			}
		} catch (Exception e) {
		}
	}
	
	public static MediaCacheItem getMedia(Activity activity, String key, boolean is_media) {
		MediaCacheItem cacheItem = null;
		if (mediaLayers.containsKey(key)) {
			cacheItem = mediaLayers.get(key);
		}else {
			cacheItem = new MediaCacheItem(activity, key, is_media);
			mediaLayers.put(key, cacheItem);
		}
		return cacheItem;
	}
	
	public static void removeMedia(String key) {
		try {
			if (mediaLayers.containsKey(key)) {
				mediaLayers.remove(key);
			}
		} catch (Exception e) {
		}
	}
	
	public static void removeBanner(String key) {
		try {
			if (bannerLayers.containsKey(key)) {
				bannerLayers.remove(key);
			}
		} catch (Exception e) {
		}
	}
}
