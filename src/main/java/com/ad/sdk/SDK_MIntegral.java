/*
 * Manages the MIntegral rewarded-video and interstitial-video handlers and their readiness flags,
 * which BaiduADSDK.showAd checks before choosing a provider. init(Application) starts the SDK with
 * appId and appKey. init() then uses wcdzz.mActivity to build both handlers, attach their
 * listeners and start loading. Load callbacks set the static flags, and later callbacks clear
 * them; closing an ad triggers a reload. The position from the last show call is kept in m_Adpos
 * and sent to the game when an interstitial video closes or a rewarded video is watched to the
 * end.
 */
package com.ad.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.lz.wcdzz.QuickSDKH;
import com.lz.wcdzz.wcdzz;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_MIntegral {

	private static SDK_MIntegral instance = null;
	public static String TAG = SDK_MIntegral.class.getSimpleName();

	public static String appId = "",appKey = "";
	public static String RewVideo_unitid = "55081", Interstitial_Video_unitid = "55080", Video_unitid = "";
	/**
	 * The interstitial-video and rewarded flags turn true on load success and false on click, show
	 * failure, load failure or close.
	 */
	public static boolean Interstitial_video_isReady = false, Rew_video_isReady = false, InterstitialReady = false;

	public static boolean log = false;

	/**
	 * Shared by both handlers and set by showRewvideo and showVideo, so callbacks report the most
	 * recent position.
	 */
	public static int m_Adpos = 0;

	// 激励视频广告
	public static MTGRewardVideoHandler m_MTGRewardVideoHandler = null;
	// 插屏广告
	public static MTGInterstitialHandler m_MTGInterstitialHandler = null;
	// 插屏视频广告
	public static MTGInterstitialVideoHandler m_MTGInterstitialVideoHandler = null;

	public static SDK_MIntegral getInstance() {
		if (instance == null) {
			instance = new SDK_MIntegral();
		}
		return instance;
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		// 获取包管理者
		PackageManager pm = context.getPackageManager();
		try {
			// 通过包管理者获取指定包名的包信息
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			// 返回版本号
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Loads only the handlers whose flags show no ready ad, so a ready ad is not fetched again.
	 * Both handlers must already exist, so init() must have run.
	 */
	public void LoadAD() {
		Log("LoadAD");
		if (!isplayRewVideo()) {
			m_MTGRewardVideoHandler.load();
		}
		if (!Interstitial_video_isReady) {
			m_MTGInterstitialVideoHandler.load();
		}
	}

	/**
	 * Always writes to logcat. The toast is posted to the UI thread, because Toast must be shown
	 * there, and it appears only if log is true when the runnable runs.
	 */
	public void Log(final String msg) {
		Log.e(TAG, msg);
		wcdzz.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (log) {
					Toast.makeText(wcdzz.mActivity, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void init() {
		m_MTGRewardVideoHandler = new MTGRewardVideoHandler(wcdzz.mActivity, RewVideo_unitid);
		m_MTGInterstitialVideoHandler = new MTGInterstitialVideoHandler(wcdzz.mActivity, Interstitial_Video_unitid);

		// Listeners are attached before LoadAD, so the first load results reach the readiness
		// flags.
		initCallback();
		LoadAD();

	}

	/**
	 * Called from BaiduADSDK.initApplication with the Application, ahead of init().
	 */
	public void init(Application context) {

		MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
		sdk.init(sdk.getMTGConfigurationMap(appId, appKey), context);
	}

	public void initCallback() {
		m_MTGInterstitialVideoHandler.setRewardVideoListener(new InterstitialVideoListenr() {

			@Override
			public void onShowFail(String errorMsg) {
				// After a failed show, the flag is cleared and the interstitial is loaded again.
				Interstitial_video_isReady = false;
				m_MTGInterstitialVideoHandler.load();
				Log("onShowFail--->" + errorMsg);
			}

			@Override
			public void onVideoLoadSuccess(String unitId) {
				Interstitial_video_isReady = true;

				Log("onVideoLoadSuccess--->" + unitId);
			}

			@Override
			public void onVideoLoadFail(String errorMsg) {
				Interstitial_video_isReady = false;

				Log("onVideoLoadFail--->" + errorMsg);
			}

			@Override
			public void onVideoAdClicked(String unitId) {
				Interstitial_video_isReady = false;

				Log("onVideoAdClicked--->" + unitId);
			}

			@Override
			public void onAdShow() {
				Interstitial_video_isReady = false;
			}

			// Reports the display whether or not the video was watched to the end. LoadAD also
			// refills the rewarded handler if it is not ready.
			@Override
			public void onAdClose(boolean isCompleteView) {
				Interstitial_video_isReady = false;

				m_MTGInterstitialVideoHandler.load();
				AdTakingdata.getinstance().AdshowVideosuccess(m_Adpos,"android_MIntegral_ads_skip");
				LoadAD();

			}
		});
		m_MTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

			@Override
			public void onVideoLoadSuccess(String unitId) {
				Log("onVideoLoadSuccess msg -->" + unitId);
				Rew_video_isReady = true;
			}

			@Override
			public void onVideoAdClicked(String unitId) {
				Log("onVideoAdClicked msg -->" + unitId);
				Rew_video_isReady = false;
			}

			@Override
			public void onShowFail(String errorMsg) {
				Log("onShowFail msg -->" + errorMsg);
				Rew_video_isReady = false;
			}

			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
				Log("");
				Rew_video_isReady = false;
				// 没看完就关闭: 不发奖励, 只加载下一个
				if (!isCompleteView) {
					LoadAD();
					return;
				}

				// Example: a full view after showRewvideo(4) sends type Lanmei_video_show_success,
				// position 4 and supplier android_MIntegral_ads.
				JSONObject json = new JSONObject();
				try {
					json.put("type", "Lanmei_video_show_success");
					json.put("position", m_Adpos);
					json.put("supplier", "android_MIntegral_ads");
					QuickSDKH.AdStatusInfo(json.toString());

					QuickSDKH.debugToastLog(log, json.toString());
					LoadAD();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onVideoLoadFail(String errorMsg) {
				Log("onVideoLoadFail msg -->" + errorMsg);
				Rew_video_isReady = false;
			}
		});

	}

	/**
	 * 激励视频是否已准备好
	 * 
	 * */
	public boolean isplayRewVideo() {
		return Rew_video_isReady;
	}

	/**
	 * 插屏视频是否已准备好
	 * 
	 * */
	public boolean isplayvideo() {
		// BaiduADSDK.showAd uses this check for adType 1, and either interstitial flag is enough.
		return Interstitial_video_isReady || InterstitialReady;
	}

	/**
	 * When no rewarded video is ready, nothing is shown for this call; a load is started instead.
	 */
	public void showRewvideo(int pos) {
		m_Adpos = pos;
		if (isplayRewVideo()) {
			m_MTGRewardVideoHandler.show("1");
		} else {
			LoadAD();
		}
	}

	/**
	 * Prefers the interstitial video. When neither flag is set, it does nothing, not even a load.
	 */
	public void showVideo(int pos) {
		m_Adpos = pos;
		if (Interstitial_video_isReady) {
			m_MTGInterstitialVideoHandler.show();
		} else if (InterstitialReady) {
			m_MTGInterstitialHandler.show();
		}
	}

}
