/*
 * Lets a provider layer follow its host Activity's destroy, pause, resume and back-press events.
 */
package com.zenrimex.android.sdk.ads.listener;

/**
 * 需要跟随Activity生命周期的渠道层
 */
public interface IYumiActivityLifecycleListener {
	void onActivityDestroy();

	void onActivityPause();

	void onActivityResume();

	/** @return 是否已处理返回键 */
	boolean onActivityBackPressed();
}
