/*
 * Receives the result of a config request: either a stop order for the slot, or the parsed config,
 * which is null on failure.
 */
package com.zenrimex.android.sdk.ads.request.callback;

import com.zenrimex.android.sdk.ads.beans.YumiResultBean;

public interface ConfigCallback {
	/** 服务器要求停止该广告位的请求 */
	void onStop();

	/** @param result 服务器的配置，请求失败时为null */
	void onResult(YumiResultBean result);
}
