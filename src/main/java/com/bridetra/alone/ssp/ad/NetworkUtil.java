/*
 * Reads connectivity state from ConnectivityManager and the Wi-Fi MAC address from WifiManager.
 * All checks go through the active network info: having no active network, or one that is not
 * connected, counts as offline. getNetworkType maps the state to 0, 1 or 2, and isWifi compares
 * that result against 1.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	private static NetworkInfo active(Context context) {
		// Returns null when there is no default network, which is why every caller checks for null
		// first.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		return getNetworkType(context) == 1;
	}

	/** 0 无网络, 1 wifi, 2 移动网络 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, such as ethernet, reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	@SuppressLint("HardwareIds")
	public static String getMacAddress(Context context) {
		try {
			// Uses the application context to get WifiManager. A runtime exception, such as one
			// from a null manager or null connection info, yields an empty string.
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}
}
