// Stand-in for the Mintegral ad SDK's setting loader: an app without a setting gets the default one.
package com.mintegral.msdk.b;

import android.content.Context;

public class c {
	public void a(Context context, String appId, String appKey) {
		if (b.b(appId) == null) {
			b.a(appId, b.b());
		}
	}
}
