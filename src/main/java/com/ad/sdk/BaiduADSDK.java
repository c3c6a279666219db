/*
 * Shows ads through the BrideTraAdSDK library, or passes a show request on to SDK_MIntegral when
 * that provider is configured and ready. initApplication runs first with the Application. init
 * then builds the listeners and the shared ViewEntity, starts the library and starts
 * SDK_MIntegral; an init result of 0 begins a delayed video cache. showAd parses a JSON request,
 * stores its position in the static AdPos, and picks a provider from the ad type, the AD_ID_data
 * field and MIntegral readiness. Completion and display callbacks send JSON back to QuickSDKH,
 * read from the AdPos and supplier fields that all the listeners share.
 */
package com.ad.sdk;

import android.app.Application;
import android.os.Handler;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.lz.wcdzz.QuickSDKH;
import com.lz.wcdzz.wcdzz;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduADSDK {
	private static BaiduADSDK instance = null;
	private static InitListener initListener = null;
	private static CallBackListener callBackListener = null;
	public static ViewClickListener viewClickListener = null;
	private static TimeOutListener timeOutListener = null;

	/**
	 * This flag is passed to most debugToastLog calls here and to the library's setDebug, so one
	 * switch controls both the toasts and the library's debug mode.
	 */
	private static boolean Log = false;

	private static boolean Online = true;
	/**
	 * One ViewEntity is reused for caching, interstitials and videos, and each user sets its type,
	 * direction and seat ID before the call. It stays null until init runs, so cacheVideo and
	 * showBlock need init to have run first.
	 */
	private static ViewEntity viewEntity = null;
	/**
	 * Listeners read this at callback time, so they report whichever position showAd stored last.
	 */
	private static int AdPos = 0;
	private static String supplier = "";
	// 视频广告位ID
	private static int videoID = 2050880;
	// 插屏广告位ID
	private static int BlockID = 2050879;

	private BaiduADSDK() {
		instance = this;
	}

	public static BaiduADSDK getInstance() {
		if (instance == null) {
			instance = new BaiduADSDK();
		}
		return instance;
	}

	/**
	 * Creates the four listeners. This must happen before init passes initListener to the library,
	 * because the library's init result arrives through onBack.
	 */
	private void initcallBack() {
		initListener = new InitListener() {
			@Override
			public void onBack(int code, String str) {
				if (code == 0) {
					QuickSDKH.debugToastLog(Log, "");
					cacheVideo();
				} else {
					QuickSDKH.debugToastLog(Log, "" + code + "  desc: "
							+ str);
				}
			}
		};
		callBackListener = new CallBackListener() {
			@Override
			public void onReady() {
				QuickSDKH.debugToastLog(Log, "baidu video ad  准备成功");
			}

			@Override
			public void onFailMsg(String str) {
				QuickSDKH.debugToastLog(Log, "");
				QuickSDKH.debugToastLog(Log, "" + str);
			}

			// When a cached video finishes, the next one is cached first, and then the completion
			// is reported as Lanmei_video_show_success with the stored AdPos.
			@Override
			public void onComplete() {
				QuickSDKH.debugToastLog(Log, "");
				cacheVideo();
				JSONObject json = new JSONObject();
				try {
					json.put("type", "Lanmei_video_show_success");
					json.put("position", AdPos);
					json.put("supplier", supplier);
					QuickSDKH.AdStatusInfo(json.toString());
					QuickSDKH.debugToastLog(false, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClick(int action) {
				
			}

		};

		viewClickListener = new ViewClickListener() {
			@Override
			public void onClick(int action) {
				if (action == 1) {
					QuickSDKH.debugToastLog(Log, "");
				} else if (action == 2) {
					QuickSDKH.debugToastLog(Log, "");
				}
			}

			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailed(int code) {
				QuickSDKH.debugToastLog(true, "");
				QuickSDKH.debugToastLog(Log, "" + code);

			}
		};
		// Passed to showBlockView; its onSuccess reports the interstitial display through
		// AdTakingdata with the stored AdPos and supplier.
		timeOutListener = new TimeOutListener() {
			@Override
			public void onSuccess(String str) {
				AdTakingdata.getinstance().AdshowVideosuccess(AdPos,supplier);
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onClick(int action) {
			}
		};

	}

	/**
	 * Handler() binds to the calling thread's Looper, so the caller must have one. The cache
	 * request runs one second later and sets the shared entity to the video type, landscape and
	 * the video seat just before the library call.
	 */
	public void cacheVideo() {
		/** 延时进行缓存视频 */
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewEntity.setType(6); // 视频广告
				viewEntity.setDirection(2); // 1：竖屏；2：横屏
				viewEntity.setSeatId(videoID);
				BrideTraAdSDK.getInstance().cacheVideo(wcdzz.mActivity,
						viewEntity, callBackListener);
				QuickSDKH.debugToastLog(Log, "调用了缓存视频");
			}
		}, 1000);
	}

	/**
	 * Order matters here: the listeners and viewEntity must exist before the library's init can
	 * call back into onBack and cacheVideo.
	 */
	public void init() {
		initcallBack();
		viewEntity = new ViewEntity();
		BrideTraAdSDK.getInstance().init(wcdzz.mActivity, initListener);

		SDK_MIntegral.getInstance().init();
	}

	/**
	 * Configures the library with the Application before init, taking online mode and debug from
	 * the static flags. It then starts the MIntegral SDK with the same context.
	 */
	public void initApplication(Application context) {
		BrideTraAdSDK.getInstance().initApplication(context);
		BrideTraAdSDK.getInstance().setOnline(Online, context);
		BrideTraAdSDK.getInstance().setDebug(Log);
		// 设置渠道号
		BrideTraAdSDK.getInstance().setChannel("");
		SDK_MIntegral.getInstance().init(context);
	}

	public void onDestroy() {
		BrideTraAdSDK.getInstance().onDestoryBlock();
		BrideTraAdSDK.getInstance().onDestoryVideo();
	}

	/**
	 * Expects JSON with integer adType and AdPos. If AD_ID_data is missing it becomes an empty
	 * string, which forces the BrideTraAdSDK path. Example: {"adType":1,"AdPos":3} shows the
	 * interstitial here; adding a non-empty AD_ID_data while an MIntegral interstitial is ready
	 * sends position 3 to SDK_MIntegral.showVideo instead.
	 */
	public void showAd(String data) {

		JSONObject jsonObject;
		String yuanshengdata = "";
		try {
			jsonObject = new JSONObject(data);
			int adType = jsonObject.getInt("adType");
			// A missing adType or AdPos throws to the outer catch, so nothing is shown.
			AdPos = jsonObject.getInt("AdPos");
			try {
				yuanshengdata = jsonObject.getString("AD_ID_data");
			} catch (Exception e) {
				yuanshengdata = "";
				QuickSDKH.debugToastLog(Log, "" + "");
			}
			if (adType == 1) {//插屏
				if (yuanshengdata.isEmpty()
						|| !SDK_MIntegral.getInstance().isplayvideo()) {
					showBlock();
					QuickSDKH.debugToastLog(Log,
							"baidu---" + " 配置正确或者MIntegral么有准备好"
									+ "  播放百度广告 " + "prioritydata\t： "
									+ yuanshengdata);
				} else {
					SDK_MIntegral.getInstance().showVideo(AdPos);
					QuickSDKH.debugToastLog(Log, "" + yuanshengdata);
				}
			} else {
				if (yuanshengdata.isEmpty()
						|| !SDK_MIntegral.getInstance().isplayRewVideo()) {
					showVideo();
					QuickSDKH.debugToastLog(Log, "baidu---" + " 配置正确或者MIntegral么有准备好"
							+ "  播放百度广告 " + "：" + yuanshengdata);
				} else {
					SDK_MIntegral.getInstance().showRewvideo(AdPos);
					QuickSDKH.debugToastLog(Log, "" + yuanshengdata);
				}
			}

		} catch (JSONException e) {
			QuickSDKH.debugToastLog(Log, "showAd catch");
			e.printStackTrace();
		}

	}

	public void showBlock() {
		viewEntity.setType(1); // 插屏广告
		viewEntity.setDirection(2); // 1：竖屏；2：横屏
		viewEntity.setSeatId(BlockID);
		timeOutListener.hadReturned = false; // TimeOutListener 只回调一次, 每次展示重新等待结果
		BrideTraAdSDK.getInstance().showBlockView(wcdzz.mActivity, viewEntity,
				timeOutListener);
		QuickSDKH.debugToastLog(Log, "调用了展示插屏");
	}

	/**
	 * cacheVideo delays its request by one second, so the next video is requested after this call
	 * has already returned.
	 */
	public void showVideo() {
		/** 立刻展示视频 */
		BrideTraAdSDK.getInstance()
				.showVideoImmediate(wcdzz.mActivity, viewEntity);
		/** 展示后缓存下一个视频 */
		cacheVideo();
		QuickSDKH.debugToastLog(Log, "调用了播放视频");
	}
}
