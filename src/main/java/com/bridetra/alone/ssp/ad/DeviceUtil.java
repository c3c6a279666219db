/*
 * Static reads of device, OS and SIM details, plus opening another app by package name. Telephony
 * lookups share one helper. The IMEI and ICCID reads turn any runtime exception, such as one from
 * a missing permission, into "".
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 设备信息. The phone-state values need a permission; without it they are "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceUtil {
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceType() {
		return Build.DEVICE;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		// Reads ANDROID_ID from the secure settings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceNo(Context context) {
		// The context is not used; the build fingerprint is the same for every app on the device.
		return Build.FINGERPRINT;
	}

	public static String getImei(Context context) {
		try {
			return telephony(context).getDeviceId();
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getIccid(Context context) {
		try {
			return telephony(context).getSimSerialNumber();
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** 运营商: 1 移动, 2 联通, 3 电信, 0 其他 */
	public static int getOperator(Context context) {
		// getSimOperator returns the SIM's mobile country and network codes as one string. A null
		// result gives 0, and so does any code outside the lists below, including "".
		String op = telephony(context).getSimOperator();
		if (op == null) {
			return 0;
		} else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		} else if (op.equals("46001") || op.equals("46006")) {
			return 2;
		} else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	/** Opens the app of package pkg; when it is not installed, tells des. */
	public static void openApp(String pkg, String des, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
		// A null launch intent means the package isn't installed or has no launcher activity; des
		// is then shown as a short toast instead.
		if (intent == null) {
			Toast.makeText(activity, des, Toast.LENGTH_SHORT).show();
		} else {
			activity.startActivity(intent);
		}
	}

	static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
