/*
 * Public entry point of the ad SDK, a singleton that writes app-wide settings into AdConfig and
 * DeviceInfo. init then fetches the SSP config, or skips the request when offline, saves it and
 * calls start, which reports the result and readies the platforms for the activity. After a
 * successful init, showBlockView sends an interstitial to the manager named by the seat's platform
 * in the saved config. cacheVideo and showVideoImmediate hand video loading and showing to
 * AdManager3. Call the setters before init, because init reads the ad mode and start reads the
 * saved config.
 */
package com.bridetra.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdConfigReader;
import com.bridetra.alone.ssp.ad.AdFacade;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.AdManager3;
import com.bridetra.alone.ssp.ad.AdReporter;
import com.bridetra.alone.ssp.ad.AdReporter2;
import com.bridetra.alone.ssp.ad.BridetraAdManager;
import com.bridetra.alone.ssp.ad.DeviceInfo;
import com.bridetra.alone.ssp.ad.GuangdAdManager;
import com.bridetra.alone.ssp.ad.HemediaAd;
import com.bridetra.alone.ssp.ad.ReportTask;
import com.bridetra.alone.ssp.ad.StringUtil;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.bridetra.alone.ssp.obf.WanzhuanAdManager;
import com.bridetra.alone.ssp.obf.YumiAdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告SDK入口. The SSP config (each network's keys, the timeouts and the platform of each ad seat)
 * comes from the SSP server when online and is saved; offline, the saved one is used.
 */
public class BrideTraAdSDK {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one object.
	 */
	private static final BrideTraAdSDK instance = new BrideTraAdSDK();

	public static BrideTraAdSDK getInstance() {
		return instance;
	}

	public void initApplication(Application application) {
		// Sets the context AdConfig.load reads from, so the saved config can be read before any
		// activity exists.
		AdConfig.context = application;
		AdManager3.getInstance().initApplication(application);
	}

	/** Online (the default) asks the SSP server for the config at init. */
	public void setOnline(boolean online, Context context) {
		// Stores 1 for online and 0 for offline; init checks for 0 to skip the network request.
		DeviceInfo.getInstance(context).setAdMode(online ? 1 : 0);
	}

	public void setDebug(boolean debug) {
		AdConfig.debugMode = debug;
	}

	/** 设置渠道号 */
	public void setChannel(String channel) {
		AdConfig.channelId = channel;
	}

	/**
	 * Gets the config, then readies the platforms for the activity and answers onBack(0, ...), or
	 * onBack(1, ...) when there is no config.
	 */
	public void init(final Activity activity, final InitListener listener) {
		// The static field gets the application context rather than the activity, so it outlives
		// this activity without holding it.
		AdConfig.context = activity.getApplicationContext();
		DeviceInfo info = DeviceInfo.getInstance(activity);
		// Offline mode goes straight to start, which uses whatever config was saved earlier.
		if (info.getAdMode() == 0) {
			start(activity, listener);
			return;
		}
		String appKey = info.getAppKey(activity);
		// The config URL is built from the server address in the manifest meta-data plus the app
		// key.
		String url = StringUtil.readMetaData(activity, "BRIDETRA_AD_SERVER") + "/ssp/config?key=" + appKey;
		// ReportTask runs on AdReporter's shared pool and hands the response body to this
		// main-looper handler as msg.obj. The type 2 is the config request, which AdConfig times
		// at longTimeout.
		AdReporter.getInstance().executor.execute(new ReportTask(activity, url, appKey,
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							// Parsing and then re-serialising means only a JSON object is saved.
							// Any other body throws, the save is skipped, and start falls back to
							// the config saved before.
							AdFacade.saveConfig(activity, new JSONObject((String) msg.obj).toString(),
									AdConfig.CONFIG_KEY);
						} catch (JSONException e) {
							// keeps the saved config
						}
						// Runs after either outcome of the save, so the listener is answered once
						// the request returns.
						start(activity, listener);
					}
				}, 2));
	}

	private void start(Activity activity, InitListener listener) {
		// Readiness is decided by StringUtil.isValid on the saved config text.
		boolean ready = StringUtil.isValid(AdFacade.getConfig(activity));
		// The reporter is initialised and the result reported before the readiness check, so a
		// failed init is reported too.
		AdReporter2.getInstance().initReport(activity);
		AdReporter2.reportInitResult(ready);
		if (!ready) {
			listener.onBack(1, "no config");
			return;
		}
		// Seat ids are loaded first; then AdManager3 readies the platforms for this activity.
		AdReporter2.getInstance().loadAdIds(activity);
		AdManager3.getInstance().initActivity(activity);
		listener.onBack(0, "success");
	}

	/** 插屏: the seat's platform shows its interstitial. */
	public void showBlockView(Activity activity, ViewEntity entity, ViewClickListener listener) {
		// State 1 marks an interstitial. BridetraAdManager uses it to centre the ad at four fifths
		// of the screen.
		entity.setState(1);
		AdReporter2.getInstance().setBlockSiteId(String.valueOf(entity.getSeatId()));
		// Looks up the seat id under "seats" in the saved config; an unknown seat gives "" and
		// falls through to the else branch.
		String platform = AdConfigReader.getPlatform(activity, entity.getSeatId());
		if ("guangd".equals(platform)) {
			GuangdAdManager.getInstance().loadInterstitial(activity, entity, listener);
		} else if ("yumi".equals(platform)) {
			YumiAdManager.getInstance().showInterstitial(activity, listener);
		} else if ("wanzhuan".equals(platform)) {
			WanzhuanAdManager.getInstance().showInterstitial(activity, listener);
		} else if ("hemedia".equals(platform)) {
			HemediaAd.getInstance().showInterstitial(activity, entity, listener);
		} else if ("yezi".equals(platform)) {
			AdManager.getInstance().showInterstitial(activity, listener);
		} else if ("bridetra".equals(platform)) {
			BridetraAdManager.getInstance().show(activity, entity, listener);
		} else {
			// When no platform matches, nothing is shown and the listener receives code 10020.
			listener.onFailed(10020);
		}
	}

	/** 缓存视频 of the seat's platform. */
	public void cacheVideo(Activity activity, ViewEntity entity, CallBackListener listener) {
		AdReporter2.getInstance().setVideoSiteId(String.valueOf(entity.getSeatId()));
		// The video seat id is recorded for reporting first; AdManager3 then gets the platform
		// name with the seat and type and loads through it.
		AdManager3.getInstance().loadAd(activity, AdConfigReader.getPlatform(activity, entity.getSeatId()),
				entity.getSeatId(), entity.getType(), listener);
	}

	/** 立刻展示视频 cached by cacheVideo. */
	public void showVideoImmediate(Activity activity, ViewEntity entity) {
		AdManager3.getInstance().showAd(activity, entity);
	}

	public void onDestoryBlock() {
		// Each of these managers is asked to release its interstitial, whichever platform showed
		// the last one.
		YumiAdManager.getInstance().destroyInterstitial();
		GuangdAdManager.getInstance().destroyInterstitial();
		AdManager.getInstance().destroyInterstitial();
	}

	public void onDestoryVideo() {
		// AdManager3 and the yezi manager both release their video state.
		AdManager3.getInstance().onDestroy();
		AdManager.getInstance().destroyVideo();
	}
}
