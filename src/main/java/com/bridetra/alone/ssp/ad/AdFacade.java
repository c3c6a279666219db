/*
 * Static pass-throughs to AdConfig that read and save the base configuration values.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

public class AdFacade {

	/**
	 * 获取基础配置参数
	 */
	public static String getConfig(Context context) {
		return AdConfig.load();
	}

	/**
	 * 保存基础配置
	 */
	public static void saveConfig(Context context, String value, String keyName) {
		AdConfig.save(context, value, keyName);
	}
}
