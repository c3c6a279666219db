/*
 * Public native slot that creates its own NativeControl and passes the channel ID, version name,
 * listener and requests straight to it.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.control.NativeControl;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiNativeListener;

/**
 * 原生广告位
 */
public class YumiNative {
	/** 原生广告被点击时通知的listener */
	private static IYumiNativeListener nativeListener;

	private final NativeControl control;

	public YumiNative(Activity activity, String slotId) {
		control = new NativeControl(activity, slotId);
	}

	public void setChannelID(String channelID) {
		control.setChannelId(channelID);
	}

	public void setVersionName(String versionName) {
		control.setVersionName(versionName);
	}

	public void setNativeEventListener(IYumiNativeListener listener) {
		// The field is static, so the last listener set by any YumiNative is what getListener()
		// returns for every caller.
		nativeListener = listener;
		control.setNativeListener(listener);
	}

	/** 请求广告填充缓存池，结果为onLayerPrepared(缓存数)或onLayerFailed */
	public void requestYumiNative() {
		control.requestAD();
	}

	public static IYumiNativeListener getListener() {
		return nativeListener;
	}
}
