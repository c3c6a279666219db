// Stand-in for the Mintegral ad SDK's controller: the context, app id and app key that its init gave.
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class a {
	private static final a INSTANCE = new a();
	private Context context;
	private String appId;
	private String appKey;

	public static a d() {
		return INSTANCE;
	}

	/** Called by MIntegralSDK.init. */
	public void a(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	public Context i() {
		return context;
	}

	public String k() {
		return appId;
	}

	public String l() {
		return appKey;
	}
}
