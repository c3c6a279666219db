/*
 * Main Cocos2d-x game activity and the bridge between Lua and Java. onCreate stores the activity
 * in the static mActivity and reads the channel name from meta-data. It then starts the Baidu ad
 * SDK, QuickSDKH and sharing, in that order. onDestroy shuts the ad SDK down before the activity
 * goes. Results travel back to Lua as calls to global functions that take one string argument.
 */
package com.lz.wcdzz;

import android.os.Bundle;

import com.ad.sdk.BaiduADSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 游戏主界面: Lua 通过 com.lz.wcdzz 的静态方法调用 Java, Java 通过 callLuaFunction 回调 Lua
 */
public class wcdzz extends Cocos2dxActivity {
	public static wcdzz mActivity = null;
	/** 渠道名, manifest meta-data "plantform" */
	public static String plantform = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so code that runs during Cocos2d-x startup already finds this
		// activity in mActivity.
		mActivity = this;
		super.onCreate(savedInstanceState);
		plantform = PublicUtil.getMetaDataStr("plantform");
		BaiduADSDK.getInstance().initApplication(getApplication());
		// 广告和 debugToastLog 都要先创建 QuickSDKH
		new QuickSDKH(this);
		ShareTool.initShare(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The ad SDK is torn down before super.onDestroy, while the activity is still intact.
		BaiduADSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new LuaGLSurfaceView(this);
	}

	/** 调用 Lua 全局函数, 须在 GL 线程 (PublicUtil.doLuaFunction) */
	public void callLuaFunction(String name, String arg) {
		// Calls the named Lua global function with arg as its only parameter.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, arg);
	}

	/** 分享成功, 通知 Lua */
	public void onshareGameSuccess(String platform) {
		PublicUtil.doLuaFunction("onshareGameSuccess", platform);
	}
}
