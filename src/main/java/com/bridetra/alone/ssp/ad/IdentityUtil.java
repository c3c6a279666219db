/*
 * Returns the SIM subscriber id through DeviceUtil's telephony manager, or an empty string when
 * the lookup throws a runtime exception.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.content.Context;

public class IdentityUtil {
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) {
		try {
			return DeviceUtil.telephony(context).getSubscriberId();
		} catch (RuntimeException e) {
			return "";
		}
	}
}
