/*
 * Collects ad analytics. initReport configures batching for the Report library, starts it, and
 * sends a separate init event through StatService. Each static report* helper goes through the
 * lazily created singleton. The ad-show helpers pass a type code that reportAdShow uses to choose
 * a site id and a supplier-specific ad id. loadAdIds and the set*SiteId setters must run first, or
 * events carry empty or null ids. Every event goes to ReportAPI.addLogPromptly, and a failure is
 * only logged.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.util.Log;

import com.bridetra.code.analytics.Report;
import com.bridetra.code.analytics.ReportAPI;
import com.bridetra.code.analytics.ReportConfig;
import com.bridetra.code.analytics.common.NET;
import com.bridetra.code.analytics.record.RecordConfig;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Properties;

/**
 * 统计上传, 暴露接口供初始化、展示等操作调用以统计相关信息
 */
public class AdReporter2 {
	/**
	 * The four site ids start as empty strings. nativeSiteId and every supplier id stay null until
	 * they are set or loaded.
	 */
	private String bannerSiteId = "";
	private String blockSiteId = "";
	private String splashSiteId = "";
	private String videoSiteId = "";
	private String nativeSiteId;

	/**
	 * These two ids are not split by ad kind: reportAdShow reports the same value for banner,
	 * block, splash and video, and hemediaId for native as well.
	 */
	private String lanmeiId = "";
	private String hemediaId = "";

	private String yumiAppId;
	private String yumiBannerId;
	private String yumiBlockId;
	private String yumiSplashId;
	private String yumiVideoId;
	private String yumiNativeId;

	private String wanzhuanBannerId;
	private String wanzhuanBlockId;
	private String wanzhuanSplashId;
	private String wanzhuanVideoId;

	private String guangdBannerId;
	private String guangdBlockId;
	private String guangdSplashId;
	private String guangdVideoId;
	private String guangdNativeId;

	private String yeziBannerId;
	private String yeziBlockId;
	private String yeziSplashId;
	private String yeziVideoId;

	private AdReporter2() {
	}

	private static AdReporter2 instance;

	/**
	 * 初始化reportapi
	 * 
	 * @param context
	 *            context
	 */
	public void initReport(final Context context) {
		RecordConfig recordConfig = RecordConfig.getInstance();
		recordConfig.setMaxReportCount(10); // 超过多少条的存储，达到既上报一次
		recordConfig.setFlushInterval(60); // 秒，间隔多久上报一次
		recordConfig.setNet(NET.NET_DEFAULT); // 网络类型
		recordConfig.setMaxCache(32 * 1024 * 1024); // 存储的大小，32MB

		// getAppKey returns the cached key from DeviceInfo, or reads BRIDETRA_AD_APPKEY from the
		// manifest meta-data.
		ReportConfig config = ReportConfig.newInstance(context,
				DeviceInfo.getInstance(context).getAppKey(context));
		config.setLogConfig(recordConfig);
		config.setAppChannel("BrideTraAdSdk");
		config.setAppVersion("danjiad_3.1.3");
		config.setAppPackageName(context.getPackageName());
		config.setCrashOpen(false); // 是否自动上报崩溃日志
		config.setAppTag("adsdkclient");

		// reportInitStart runs only after Report.init, so its initStart event goes through the
		// reporter configured above.
		Report.init(context, false, config);
		reportInitStart();

		// tx stat
		Properties prop = new Properties();
		prop.setProperty("app_id", DeviceInfo.getInstance(context).getAppKey(context));
		prop.setProperty("sdk_version", "3.1.3");
		prop.setProperty("package_name", context.getPackageName());
		StatService.trackCustomKVEvent(context, "ad_sdk_init", prop);
	}

	/**
	 * Synchronized, so concurrent first calls share one instance and the ids loaded into it.
	 */
	public static synchronized AdReporter2 getInstance() {
		if (instance == null) {
			instance = new AdReporter2();
		}
		return instance;
	}

	/**
	 * 上传统计数据
	 * 
	 * @param eventName
	 *            统计数据类型
	 * @param properties
	 *            统计信息
	 */
	private void uploadLog(String eventName, HashMap properties) {
		// Catches every exception, so a reporting failure never reaches callers. reportInitStart
		// passes null properties here unchanged.
		try {
			ReportAPI.addLogPromptly(eventName, properties);
		} catch (Exception e) {
			Log.d("TAG", "upload log error:" + properties);
		}
	}

	public static void reportBanner(String supplier, boolean success) {
		AdReporter2.getInstance().reportAdShow(supplier, success, 0);
	}

	/**
	 * Type codes as the callers use them: 0 banner, 1 block, 2 splash, 3 native, 4 video. Example:
	 * reportSplash("yumi", true) gives type 2, siteId = splashSiteId, adId = yumiSplashId and
	 * success "1". An unmatched supplier leaves adId as "". A type outside 0–4 leaves both ids as
	 * "".
	 */
	private void reportAdShow(String supplier, boolean success, int type) {
		String siteId = "";
		String adId = "";

		if (type == 0) {
			siteId = bannerSiteId;
			if ("wanzhuan".equals(supplier)) {
				adId = wanzhuanBannerId;
			} else if ("yumi".equals(supplier)) {
				adId = yumiBannerId;
			} else if ("hemedia".equals(supplier)) {
				adId = hemediaId;
			} else if ("lanmei".equals(supplier)) {
				adId = lanmeiId;
			} else if ("guangd".equals(supplier)) {
				adId = guangdBannerId;
			} else if ("yezi".equals(supplier)) {
				adId = yeziBannerId;
			}
		} else if (type == 1) {
			siteId = blockSiteId;
			if ("wanzhuan".equals(supplier)) {
				adId = wanzhuanBlockId;
			} else if ("yumi".equals(supplier)) {
				adId = yumiBlockId;
			} else if ("hemedia".equals(supplier)) {
				adId = hemediaId;
			} else if ("lanmei".equals(supplier)) {
				adId = lanmeiId;
			} else if ("guangd".equals(supplier)) {
				adId = guangdBlockId;
			} else if ("yezi".equals(supplier)) {
				adId = yeziBlockId;
			}
		} else if (type == 2) {
			siteId = splashSiteId;
			if ("wanzhuan".equals(supplier)) {
				adId = wanzhuanSplashId;
			} else if ("yumi".equals(supplier)) {
				adId = yumiSplashId;
			} else if ("hemedia".equals(supplier)) {
				adId = hemediaId;
			} else if ("lanmei".equals(supplier)) {
				adId = lanmeiId;
			} else if ("guangd".equals(supplier)) {
				adId = guangdSplashId;
			} else if ("yezi".equals(supplier)) {
				adId = yeziSplashId;
			}
		} else if (type == 4) {
			siteId = videoSiteId;
			if ("wanzhuan".equals(supplier)) {
				adId = wanzhuanVideoId;
			} else if ("yumi".equals(supplier)) {
				adId = yumiVideoId;
			} else if ("hemedia".equals(supplier)) {
				adId = hemediaId;
			} else if ("lanmei".equals(supplier)) {
				adId = lanmeiId;
			} else if ("guangd".equals(supplier)) {
				adId = guangdVideoId;
			} else if ("yezi".equals(supplier)) {
				adId = yeziVideoId;
			}
		} else if (type == 3) {
			// Native recognises only hemedia and guangd. Any other supplier reports an empty adId
			// with the native site id.
			siteId = nativeSiteId;
			if ("hemedia".equals(supplier)) {
				adId = hemediaId;
			} else if ("guangd".equals(supplier)) {
				adId = guangdNativeId;
			}
		}

		// The supplier string is reported as given, even when it matched no branch.
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("ad_id", adId);
		properties.put("siteid", siteId);
		properties.put("ad_supplier", supplier);
		properties.put("success", success ? "1" : "0");
		// Same swallow-and-log handling as uploadLog, so a failed show report never reaches the ad
		// flow.
		try {
			ReportAPI.addLogPromptly("adshow", properties);
		} catch (Exception e) {
			Log.d("TAG", "upload log error:" + properties.toString());
		}
	}

	/**
	 * Reports the outcome of SDK initialisation as "1" or "0" under the initResult event.
	 */
	public static void reportInitResult(boolean success) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("success", success ? "1" : "0");
		AdReporter2.getInstance().uploadLog("initResult", properties);
	}

	public static void reportInitStart() {
		AdReporter2.getInstance().uploadLog("initStart", null);
	}

	public static void reportSplash(String supplier, boolean success) {
		AdReporter2.getInstance().reportAdShow(supplier, success, 2);
	}

	public static void reportVideo(String supplier, boolean success) {
		AdReporter2.getInstance().reportAdShow(supplier, success, 4);
	}

	public static void reportBlock(String supplier, boolean success) {
		AdReporter2.getInstance().reportAdShow(supplier, success, 1);
	}

	public static void reportNative(String supplier, boolean success) {
		AdReporter2.getInstance().reportAdShow(supplier, success, 3);
	}

	/**
	 * The site-id setters only store the value. It is read later, at each reportAdShow call of the
	 * matching kind.
	 */
	public void setBannerSiteId(String siteId) {
		bannerSiteId = siteId;
	}

	/**
	 * Refreshes every supplier id from AdConfigReader. The yezi and guangd ids are read by named
	 * key through readKey. This must run before the show reports, or they send null ad ids.
	 */
	public void loadAdIds(final Context context) {
		wanzhuanBannerId = AdConfigReader.getWanzhuanBannerId(context);
		wanzhuanBlockId = AdConfigReader.getWanzhuanBlockId(context);
		wanzhuanSplashId = AdConfigReader.getWanzhuanSplashId(context);
		wanzhuanVideoId = AdConfigReader.getWanzhuanVideoId(context);

		yumiAppId = AdConfigReader.getYumiAppId(context);
		yumiBannerId = AdConfigReader.getYumiBannerId(context);
		yumiBlockId = AdConfigReader.getYumiBlockId(context);
		yumiNativeId = AdConfigReader.getYumiNativeId(context);
		yumiSplashId = AdConfigReader.getYumiSplashId(context);
		yumiVideoId = AdConfigReader.getYumiVideoId(context);

		lanmeiId = AdConfigReader.getLanmeiId(context);
		hemediaId = AdConfigReader.getHemediaId(context);

		yeziBannerId = AdConfigReader.readKey(context, "yz_banner_key");
		yeziBlockId = AdConfigReader.readKey(context, "yz_block_key");
		yeziSplashId = AdConfigReader.readKey(context, "yz_splash_key");
		yeziVideoId = AdConfigReader.readKey(context, "yz_video_key");

		guangdBannerId = AdConfigReader.readKey(context, "gd_banner_key");
		guangdBlockId = AdConfigReader.readKey(context, "gd_block_key");
		guangdSplashId = AdConfigReader.readKey(context, "gd_splash_key");
		guangdVideoId = AdConfigReader.readKey(context, "gd_video_key");
		guangdNativeId = AdConfigReader.readKey(context, "gd_native_key");
	}

	public void setBlockSiteId(String siteId) {
		blockSiteId = siteId;
	}

	public void setSplashSiteId(String siteId) {
		splashSiteId = siteId;
	}

	public void setVideoSiteId(String siteId) {
		videoSiteId = siteId;
	}

	public void setNativeSiteId(String siteId) {
		nativeSiteId = siteId;
	}
}
