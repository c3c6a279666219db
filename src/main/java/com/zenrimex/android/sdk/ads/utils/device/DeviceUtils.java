/*
 * Keeps the screen size in static fields set by init. appendTo adds it, with the device model and
 * Android API level, to request URLs. The values are shared by the whole process and the last init
 * wins. Before any init, both sizes are sent as 0.
 */
package com.zenrimex.android.sdk.ads.utils.device;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 请求时带给服务器的设备信息
 */
public final class DeviceUtils {
	private static int screenWidth;
	private static int screenHeight;

	private DeviceUtils() {
	}

	/** 记录屏幕尺寸 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static Uri.Builder appendTo(Uri.Builder url) {
		// Adds to the given builder and returns it, so it chains; for example, a 1080 by 1920
		// screen gives sw=1080 and sh=1920.
		return url.appendQueryParameter("model", Build.MODEL)
				.appendQueryParameter("os", String.valueOf(Build.VERSION.SDK_INT))
				.appendQueryParameter("sw", String.valueOf(screenWidth))
				.appendQueryParameter("sh", String.valueOf(screenHeight));
	}
}
