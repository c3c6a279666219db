/*
 * Read-only views over the saved SSP config. Every call re-reads the JSON from SharedPreferences
 * through AdConfig.read and parses it again, so values change as soon as a new config is saved.
 * Plain keys come from the top level, timeouts from the "timeouts" object, and seat platforms from
 * the "seats" object keyed by the seat id as text. Many methods are aliases that return the same
 * key. The last longitude and latitude are stored as separate entries beside the config.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the saved SSP config: each network's keys and ids ("" when absent), the timeouts by tag
 * (AdConfig.defaultTimeout when absent) and the platform of each ad seat.
 */
public class AdConfigReader {

	private static JSONObject config(Context context) {
		try {
			// A saved string that isn't a JSON object yields an empty object, so each getter falls
			// back to its default instead of throwing.
			return new JSONObject(AdConfig.read(context, AdConfig.CONFIG_KEY));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static String getString(Context context, String key) {
		// optString returns "" for a missing key and turns a non-string value into its text form.
		return config(context).optString(key);
	}

	public static String readString(Context context, String key) {
		return getString(context, key);
	}

	public static String readKey(Context context, String key) {
		return getString(context, key);
	}

	public static long getTimeout(Context context, String tag) {
		JSONObject timeouts = config(context).optJSONObject("timeouts");
		// With {"timeouts":{"splash":3000}}, tag "splash" gives 3000 and any other tag gives 5000
		// (defaultTimeout). A value that can't be read as a number also gives the default.
		return timeouts == null ? AdConfig.defaultTimeout : timeouts.optLong(tag, AdConfig.defaultTimeout);
	}

	public static long readTimeout(Context context, String tag) {
		return getTimeout(context, tag);
	}

	/** The platform that serves the ad seat, "" for an unknown seat. */
	public static String getPlatform(Context context, int seatId) {
		JSONObject seats = config(context).optJSONObject("seats");
		// Seat 7 is looked up as the key "7". With no "seats" object or no entry the result is "",
		// which showBlockView treats as no platform.
		return seats == null ? "" : seats.optString(String.valueOf(seatId));
	}

	public static String getWzInterstitialAppId(Context context) {
		return getString(context, "wz_block_id");
	}

	public static String getWzSplashAppId(Context context) {
		return getString(context, "wz_splash_id");
	}

	public static String getWzBannerAppId(Context context) {
		return getString(context, "wz_banner_id");
	}

	public static String getWzVideoAppId(Context context) {
		return getString(context, "wz_video_id");
	}

	/**
	 * The Wanzhuan* getters are aliases of the Wz* getters above and read the same wz_ keys.
	 */
	public static String getWanzhuanBannerId(Context context) {
		return getWzBannerAppId(context);
	}

	public static String getWanzhuanBlockId(Context context) {
		return getWzInterstitialAppId(context);
	}

	public static String getWanzhuanSplashId(Context context) {
		return getWzSplashAppId(context);
	}

	public static String getWanzhuanVideoId(Context context) {
		return getWzVideoAppId(context);
	}

	public static String getYumiAppId(Context context) {
		return getString(context, "ym_app_id");
	}

	public static String getBannerId(Context context) {
		return getString(context, "ym_banner_id");
	}

	public static String getInterstitialId(Context context) {
		return getString(context, "ym_block_id");
	}

	public static String getSplashId(Context context) {
		return getString(context, "ym_splash_id");
	}

	public static String getVideoId(Context context) {
		return getString(context, "ym_video_id");
	}

	public static String getNativeId(Context context) {
		return getString(context, "ym_native_id");
	}

	/**
	 * The Yumi* getters are aliases of the unprefixed getters above and read the same ym_ keys.
	 */
	public static String getYumiBannerId(Context context) {
		return getBannerId(context);
	}

	public static String getYumiBlockId(Context context) {
		return getInterstitialId(context);
	}

	public static String getYumiSplashId(Context context) {
		return getSplashId(context);
	}

	public static String getYumiVideoId(Context context) {
		return getVideoId(context);
	}

	public static String getYumiNativeId(Context context) {
		return getNativeId(context);
	}

	public static String getLanmeiKey(Context context) {
		return getString(context, "lm_key");
	}

	public static String getLanmeiId(Context context) {
		return getLanmeiKey(context);
	}

	public static String getHemediaId(Context context) {
		return getString(context, "hc_id");
	}

	/** 最近一次定位 */
	public static void saveLon(Context context, String lon) {
		// The location is saved in the same preferences file under its own key, so saving a new
		// config leaves it in place. AdConfig.save also updates AdConfig.context.
		AdConfig.save(context, lon, "lon");
	}

	public static void saveLat(Context context, String lat) {
		AdConfig.save(context, lat, "lat");
	}

	public static String loadLon(Context context) {
		// Returns "" when no location has been saved.
		return AdConfig.read(context, "lon");
	}

	public static String loadLat(Context context) {
		return AdConfig.read(context, "lat");
	}
}
