// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

import android.app.Application;

public class ADApplication {
	private static final ADApplication instance = new ADApplication();
	private String appKey;

	public static ADApplication getInstance() {
		return instance;
	}

	public void initSDK(Application application, String appKey, boolean debug, boolean autoLoad) {
		this.appKey = appKey;
	}
}
