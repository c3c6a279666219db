/*
 * Registers a NetworkReceiver for connectivity-change broadcasts and unregisters receivers.
 * Unregistering one that was never registered is ignored instead of throwing.
 */
package com.zenrimex.android.sdk.ads.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenrimex.android.sdk.ads.receiver.NetworkReceiver;

public final class ReceiverUtils {

	private ReceiverUtils() {
	}

	public static void registerNetworkReceiver(Context context, NetworkReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** 没注册过的接收者被忽略 */
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		try {
			// Android throws IllegalArgumentException for an unknown receiver; swallowing it makes
			// a second unregister harmless.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}
}
