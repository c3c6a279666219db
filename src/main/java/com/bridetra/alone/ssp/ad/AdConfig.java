/*
 * Process-wide static settings plus a small store in the "bridetra_ad" SharedPreferences file.
 * save also refreshes the static context, so later load calls find the store.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

/**
 * 基础配置: timeouts, the debug and channel settings, and the saved SSP config.
 */
public class AdConfig {
	/** Request and resource timeout, ms; also the timeout of a tag the config leaves out. */
	public static int defaultTimeout = 5000;
	/** Timeout of type 2 requests (the config), ms. */
	public static int longTimeout = 10000;
	/** Resource timeout of a splash, ms. */
	public static int extendedTimeout = 8000;
	public static boolean debugMode = false;
	public static String channelId = "";
	/** The application, where load() reads the saved config. */
	public static Context context;

	public static final String CONFIG_KEY = "config";

	/**
	 * The saved config (JSON text), "" when none is saved.
	 */
	public static String load() {
		// Returns "" both when no context has been set yet and when nothing is saved under
		// CONFIG_KEY.
		return context == null ? "" : read(context, CONFIG_KEY);
	}

	public static void save(Context context, String value, String keyName) {
		// Keeps the application context, not the caller's context, in the static field.
		AdConfig.context = context.getApplicationContext();
		// apply writes to disk asynchronously, but the in-memory preferences hold the value at
		// once, so an immediate read sees it.
		context.getSharedPreferences("bridetra_ad", Context.MODE_PRIVATE).edit().putString(keyName, value).apply();
	}

	static String read(Context context, String keyName) {
		return context.getSharedPreferences("bridetra_ad", Context.MODE_PRIVATE).getString(keyName, "");
	}
}
