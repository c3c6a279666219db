// Stand-in for the Mintegral ad SDK's setting store: a setting per app id, kept in the SDK
// context's shared preferences; the default setting has state 1.
package com.mintegral.msdk.b;

import android.content.Context;
import android.content.SharedPreferences;

public class b {
	/** The store. */
	public static SharedPreferences a() {
		return com.mintegral.msdk.base.controller.a.d().i().getSharedPreferences("mintegral_setting", Context.MODE_PRIVATE);
	}

	/** The setting stored for appId, or null. */
	public static a_2 b(String appId) {
		int t = a().getInt(appId, -1);
		return t < 0 ? null : new a_2(t);
	}

	/** The default setting. */
	public static a_2 b() {
		return new a_2(1);
	}

	public static void a(String appId, a_2 setting) {
		a().edit().putInt(appId, setting.t()).apply();
	}
}
