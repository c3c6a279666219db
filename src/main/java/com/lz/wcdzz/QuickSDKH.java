/*
 * Bridges game calls to two SDK singletons and to debug toasts. The constructor stores the
 * activity in a static field and initialises the ad SDK. The static account and payment methods
 * only report that they were called. SetSDKInfo moves a JSON request onto the UI thread, where
 * _SetSDKInfo reads its type and forwards the whole string to the helper chosen by that type.
 */
package com.lz.wcdzz;

import android.util.Log;
import android.widget.Toast;

import com.ad.sdk.BaiduADSDK;
import com.toweixin.com.Toweixin;

import org.json.JSONObject;

public class QuickSDKH {
	private static boolean showToast = true;
	private static String Debug_or_Release = "Release";
	/**
	 * This field is static but set by the constructor, so debugToastLog and getResId need an
	 * instance to exist first.
	 */
	private static wcdzz activity = null;

	public QuickSDKH(wcdzz act) {
		this.activity = act;
		try {
			InitQuickCallback();
			InitQuickSDK();
		} catch (Exception e) {
			Log.d("QuickSDKH", "error");
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	public int getResId(String name, String resourceType) {
		return activity.getResources().getIdentifier(name, resourceType,
				activity.getPackageName());
	}

	public void InitQuickSDK() {
		BaiduADSDK.getInstance().init();
		
	}

	public void InitQuickCallback() {
	}

	public static void SwitchLogin() {
		debugToastLog(showToast, "调用切换账号结束啦");
	}

	public static void Login(String arg2) {
		debugToastLog(showToast, "调用登陆结束啦");
	}

	public static void Logout() {
		debugToastLog(showToast, "调用退出账号结束啦");
	}

	public static void SDKEixtGame() {
		debugToastLog(showToast, "调用退出游戏结束啦");
	}

	/**
	 * Implemented in native code; the library that provides it must be loaded before the call.
	 */
	public static native void QuickUserSucess(String arg2);
	
	
	public static void SDKPay(JSONObject info) {
		debugToastLog(showToast, "调用支付结束啦");
	}

	public static void SetGameInfo(JSONObject gameinfo) {
		debugToastLog(showToast, "调用上传数据结束啦");
	}
	
	public static native void AdStatusInfo(String info);
	
	
	
	public static void SetSDKInfo(final String jstr) {
		// Failures inside the posted task are logged on the UI thread and do not reach the caller.
		wcdzz.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					_SetSDKInfo(jstr);
		        } catch (Exception e) { 
		        	Log.d("_SetSDKInfo", "error");
		            e.printStackTrace(); 
		        }
			}
		});
	}
	/**
	 * 按 JSON 中的 type 分发: 6 显示广告, 7 打开微信
	 */
	public static void _SetSDKInfo(String jstr) {
		// -1 remains when parsing fails or "type" is absent, and the method then returns silently.
		// For {"type":6,...} the full original string goes to showAd.
		int type = -1;
		JSONObject info = null;
		if (jstr.equals("")) {
			debugToastLog(showToast, "jstr == null");
			return;
		}
		try {
			info = new JSONObject(jstr);
			type = info.getInt("type");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (type < 0 || info == null) {
			return;
		}
		switch (type) {
		case 6:
			BaiduADSDK.getInstance().showAd(jstr); 
			break;
		case 7:
			Toweixin.getInstance().openWX(jstr); 
			break;
		default:
			debugToastLog(showToast, "调用Java 出错  java - print");
			break;
		}
	}
	
	/**
	 * Both branches log under "GameTag"; a long toast is posted to the UI thread only when the
	 * flag is true.
	 */
	public static void debugToastLog(Boolean showToast, final String msg) {
		if (showToast.booleanValue() == true) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}
			});
			Log.e("GameTag", msg);
		} else {
			Log.e("GameTag", msg);
		}
	}
}
