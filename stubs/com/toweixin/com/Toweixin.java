// Stand-in for the WeChat opener: openWX starts WeChat (its launcher, or an intent for its
// package when the launcher is unknown); the game's JSON argument is only logged.
package com.toweixin.com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Toweixin {
	private static final String WECHAT = "com.tencent.mm";
	private static final Toweixin instance = new Toweixin();

	public static Toweixin getInstance() {
		return instance;
	}

	public void openWX(String json) {
		Log.d("Toweixin", "openWX " + json);
		Context context = Cocos2dxActivity.getContext();
		Intent open = context.getPackageManager().getLaunchIntentForPackage(WECHAT);
		if (open == null) {
			open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WECHAT);
		}
		try {
			context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Log.w("Toweixin", "WeChat is not installed", e);
		}
	}
}
