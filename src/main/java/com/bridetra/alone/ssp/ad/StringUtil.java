/*
 * Small string and app-info helpers: blank checks, MD5 hashing through Md5Util, manifest meta-data
 * lookup, a hashed device id and the app label.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class StringUtil {
	public static boolean isNotEmpty(String s) {
		// Whitespace-only strings count as empty, so "  " gives false.
		return s != null && s.trim().length() > 0;
	}

	public static boolean isValid(String s) {
		return isNotEmpty(s);
	}

	/** Same as Md5Util.encrypt, which DownloadServices matches it against. */
	public static String hash(String s) {
		return Md5Util.encrypt(s);
	}

	/** The manifest meta-data value of name, null when absent. */
	public static String readMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Values of any type are turned into text with String.valueOf, so an integer meta-data
			// entry of 5 comes back as "5".
			return meta == null || meta.get(name) == null ? null : String.valueOf(meta.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** A device id that stays the same for the app: the md5 of the Android id. */
	public static String getUdid(Context context) {
		// Only the 32-digit MD5 of the device id is returned, never the raw id.
		return Md5Util.encrypt(String.valueOf(DeviceUtil.getDeviceId(context)));
	}

	public static String getAppName(Context context) {
		// Returns the label shown to the user, resolved through the package manager.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
