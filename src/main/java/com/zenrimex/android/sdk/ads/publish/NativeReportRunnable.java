/*
 * Callback the app runs with its ad container and the content being shown.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.view.ViewGroup;

/**
 * 由App在展示原生广告和绑定点击区域时调用
 */
public interface NativeReportRunnable {
	void run(ViewGroup container, NativeContent content);
}
