// Stand-in for the Mintegral ad SDK's database: here the context's shared preferences.
package com.mintegral.msdk.base.b;

import android.content.Context;
import android.content.SharedPreferences;

public class i {
	final SharedPreferences prefs;

	private i(Context context) {
		prefs = context.getSharedPreferences("mintegral_db", Context.MODE_PRIVATE);
	}

	public static i a(Context context) {
		return new i(context);
	}
}
