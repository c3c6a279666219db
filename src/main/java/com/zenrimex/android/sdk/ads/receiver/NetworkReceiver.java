/*
 * Broadcast receiver that checks availability on any broadcast, using the context given at
 * construction. If the network is available, it sends empty message 803 to the given Handler.
 */
package com.zenrimex.android.sdk.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;

/**
 * 网络恢复时给控制类发803（刷新配置或继续请求）
 */
public class NetworkReceiver extends BroadcastReceiver {
	private final Handler handler;
	private final Context context;

	public NetworkReceiver(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		if (NetworkUtils.isAvailable(context)) {
			handler.sendEmptyMessage(803);
		}
	}
}
