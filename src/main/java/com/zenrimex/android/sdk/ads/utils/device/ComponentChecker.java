/*
 * Checks whether the host app's manifest declares YumiAdsEventService by asking PackageManager for
 * that service's info.
 */
package com.zenrimex.android.sdk.ads.utils.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;

public final class ComponentChecker {

	private ComponentChecker() {
	}

	/**
	 * @return manifest里是否声明了SDK需要的YumiAdsEventService
	 */
	public static boolean hasRequiredComponents(Context context) {
		try {
			// The lookup throws NameNotFoundException when the service is not declared, which
			// turns into false.
			context.getPackageManager().getServiceInfo(new ComponentName(context, YumiAdsEventService.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
