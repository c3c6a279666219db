/*
 * Gathers app and device identity into static fields and serializes them to JSON. initDeviceInfo
 * fills each field only while it still holds its unset value ("", 0 or -1), so most values are
 * resolved once per process. App key, channel and product key come from cached fields, AdConfig or
 * manifest meta-data. Location comes from the last known GPS or network fix and is persisted
 * through AdConfigReader. When no fix exists, the saved pair is reused. The to*Json methods
 * serialize whatever has been filled in so far.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private static String sdkVersion = "";
	private static String channelId = "";
	private static String appKey = "";
	private static String appName = "";
	private static String appPackage = "";
	private static String appToken = "";
	private static String udid = "";
	private static String deviceId = "";
	private static String deviceNo = "";
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float screenDensity = 0f;
	private static float screenDpi = 0f;
	private static String deviceManufacturer = "";
	private static String deviceType = "";
	private static int network = 0;
	private static String packageName = "";
	private static String osVersion = "";
	private static String imei = "";
	private static String iccid = "";
	private static String imsi = "";
	private static String deviceLanguage = "";
	private static int operator = -1;
	private static String os = "android";
	private static String mac = "";
	/**
	 * Only the location helpers are per-instance fields. Everything else is static and shared,
	 * whichever instance wrote it.
	 */
	private LocationManager locationManager;
	private String locationProvider;
	private Location lastLocation;
	private static String lon = "";
	private static String lat = "";
	private static String productKey = "";
	/**
	 * Stays 1 until setAdMode changes it.
	 */
	private static int adMode = 1;

	/**
	 * DeviceInfo instance
	 */
	private static DeviceInfo instance = null;

	/**
	 * Synchronized lazy creation. The context is not used.
	 */
	public static synchronized DeviceInfo getInstance(final Context context) {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * get app Key value
	 */
	private String resolveAppKey(final Context context) {
		String key;
		if (StringUtil.isNotEmpty(appKey)) {
			key = appKey;
		} else {
			key = StringUtil.readMetaData(context, "BRIDETRA_AD_APPKEY");
			if (key == null || key.equals("")) {
				key = StringUtil.readMetaData(context, "BRIDETRA_AD_APPKEY");
			}
		}
		return key;
	}

	/**
	 * get channel id value
	 */
	private String resolveChannelId(final Context context) {
		String channel;
		// Lookup order: the cached field, then AdConfig.channelId, then the manifest meta-data
		// BRIDETRA_AD_CHANNELID.
		if (StringUtil.isNotEmpty(channelId)) {
			channel = channelId;
		} else if (StringUtil.isNotEmpty(AdConfig.channelId)) {
			channel = AdConfig.channelId;
		} else {
			channel = StringUtil.readMetaData(context, "BRIDETRA_AD_CHANNELID");
			// A null or "0" value triggers the meta-data read once more. That result is returned
			// even if it is still null or "0".
			if (channel == null || channel.equals("0")) {
				channel = StringUtil
						.readMetaData(context, "BRIDETRA_AD_CHANNELID");
			}
		}
		return channel;
	}

	/**
	 * get product key value
	 */
	private String resolveProductKey(final Context context) {
		String key;
		if (StringUtil.isNotEmpty(productKey)) {
			key = productKey;
		} else {
			key = StringUtil
					.readMetaData(context, "BRIDETRA_AD_PRODUCT_KEY");
			// Treats "0" as unset, as the channel lookup does, and returns the second read's
			// result unchecked.
			if (key == null || key.equals("0")) {
				key = StringUtil.readMetaData(context,
						"BRIDETRA_AD_PRODUCT_KEY");
			}
		}
		return key;
	}

	/**
	 * get json format app information
	 */
	public JSONObject toBasicJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ourVersion", sdkVersion);
			json.put("channelId", channelId);
			json.put("appName", appName);
			json.put("appPackage", appPackage);
			json.put("key", appKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same fields as toBasicJson, except "key" is the caller's adkey rather than the cached app
	 * key.
	 */
	public JSONObject toBasicJsonWithKey(String adkey) {
		JSONObject json = new JSONObject();
		try {
			json.put("ourVersion", sdkVersion);
			json.put("channelId", channelId);
			json.put("appName", appName);
			json.put("appPackage", appPackage);
			json.put("key", adkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setAdMode(int mode) {
		adMode = mode;
	}

	/**
	 * get json format device information
	 */
	public JSONObject toDeviceJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("deviceID", deviceId);
			json.put("deviceNo", deviceNo);
			json.put("screenWidth", screenWidth);
			json.put("screenHeight", screenHeight);
			json.put("screenDensity", screenDensity);
			json.put("screenDpi", screenDpi);
			json.put("deviceManufacturer", deviceManufacturer);
			json.put("deviceType", deviceType);
			json.put("network", network);
			json.put("packageName", packageName);
			json.put("osVersion", osVersion);
			json.put("imei", imei);
			json.put("iccid", iccid);
			json.put("imsi", imsi);
			json.put("deviceLanguage", deviceLanguage);
			json.put("operator", operator);
			json.put("os", os);
			json.put("mac", mac);
			json.put("udid", udid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Writes the shared CacheConfig value, so the new size applies to every user of
	 * CacheConfig.cacheSize.
	 */
	public void setCacheSize(int size) {
		CacheConfig.cacheSize = size;
	}

	public void initLocation(final Context context) {

		// 获取地理位置管理器
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);

		// Only enabled providers are listed. GPS takes priority over network. If neither is
		// enabled, the method logs and returns, leaving lastLocation as it was.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			// 如果是GPS
			locationProvider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			// 如果是Network
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			Logger.logTagged(DeviceInfo.class.getSimpleName(),
					"获取地理位置管理器 ,没有可用的容器");
			return;
		}
		// 获取Location
		lastLocation = locationManager
				.getLastKnownLocation(locationProvider);
	}

	/**
	 * get product key value
	 */
	public String getProductKey() {
		return productKey;
	}

	/**
	 * init device info
	 */
	public void initDeviceInfo(final Context context) {
		// get version of sdk
		if (!StringUtil.isNotEmpty(sdkVersion)) {
			// Each block below runs only while its field is unset, so later calls skip values
			// already resolved.
			sdkVersion = "3.1.3";
		}
		// get IMEI code
		if (!StringUtil.isNotEmpty(imei)) {
			imei = DeviceUtil.getImei(context);
			// A null result becomes "" so the field never holds null.
			if (imei == null) {
				imei = "";
			}
		}
		// get longitude and latitude value
		if (!StringUtil.isNotEmpty(lon) || !StringUtil.isNotEmpty(lat)) {
			// Runs when either coordinate is empty. A fresh fix replaces and saves both. Otherwise
			// the saved pair is loaded, which may itself be empty.
			initLocation(context);
			if (lastLocation != null) {
				lon = String.valueOf(lastLocation.getLongitude());
				lat = String.valueOf(lastLocation.getLatitude());
				AdConfigReader.saveLon(context, lon);
				AdConfigReader.saveLat(context, lat);
			} else {
				lon = AdConfigReader.loadLon(context);
				lat = AdConfigReader.loadLat(context);
			}
		}
		if (!StringUtil.isNotEmpty(udid)) {
			udid = StringUtil.getUdid(context);
		}
		if (!StringUtil.isNotEmpty(deviceId)) {
			deviceId = DeviceUtil.getDeviceId(context);
		}
		if (!StringUtil.isNotEmpty(deviceNo)) {
			deviceNo = DeviceUtil.getDeviceNo(context);
		}
		if (!StringUtil.isNotEmpty(iccid)) {
			iccid = DeviceUtil.getIccid(context);
			if (iccid == null) {
				iccid = "";
			}
		}
		if (!StringUtil.isNotEmpty(imsi)) {
			imsi = IdentityUtil.getImsi(context);
			if (imsi == null) {
				imsi = "";
			}
		}
		// get channel number
		if (!StringUtil.isNotEmpty(channelId)) {
			// resolveChannelId may return null, in which case this block runs again on the next
			// call.
			channelId = resolveChannelId(context);
		}

		if (!StringUtil.isNotEmpty(appKey)) {
			appKey = resolveAppKey(context);
		}
		if (!StringUtil.isNotEmpty(deviceManufacturer)) {
			deviceManufacturer = DeviceUtil.getManufacturer();
		}
		if (!StringUtil.isNotEmpty(deviceType)) {
			deviceType = DeviceUtil.getDeviceType();
		}
		// 0 counts as unset, so a network type of 0 is queried again on every call.
		if (network == 0) {
			network = NetworkUtil.getNetworkType(context);
		}
		if (!StringUtil.isNotEmpty(deviceLanguage)) {
			deviceLanguage = context.getResources().getConfiguration().locale
					.getLanguage();
		}
		// -1 marks the operator as unset. Any value returned by DeviceUtil, even -1, is stored as
		// is.
		if (operator == -1) {
			operator = DeviceUtil.getOperator(context);
		}
		// All four display values come from one DisplayMetrics read, keyed on screenWidth alone.
		if (screenWidth == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			screenDensity = metrics.density;
			screenDpi = metrics.densityDpi;
		}
		if (!StringUtil.isNotEmpty(osVersion)) {
			osVersion = DeviceUtil.getOsVersion();
		}
		// Both package fields come from the same context, set together.
		if (!StringUtil.isNotEmpty(packageName)) {
			packageName = context.getPackageName();
			appPackage = context.getPackageName();
		}
		if (!StringUtil.isNotEmpty(appName)) {
			appName = StringUtil.getAppName(context);
		}
		if (!StringUtil.isNotEmpty(productKey)) {
			productKey = resolveProductKey(context);
		}
		if (!StringUtil.isNotEmpty(mac)) {
			mac = NetworkUtil.getMacAddress(context);
		}
	}

	public int getAdMode() {
		return adMode;
	}

	/**
	 * Same lookup as resolveAppKey but public. It does not store the result in appKey.
	 */
	public String getAppKey(final Context context) {
		String key;
		if (StringUtil.isNotEmpty(appKey)) {
			key = appKey;
		} else {
			key = StringUtil.readMetaData(context, "BRIDETRA_AD_APPKEY");
			if (key == null || key.equals("")) {
				key = StringUtil.readMetaData(context, "BRIDETRA_AD_APPKEY");
			}
		}
		return key;
	}

	public int getCacheSize() {
		return CacheConfig.cacheSize;
	}

	/*
	 * get location data
	 */
	public JSONObject toLocationJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("lon", lon);
			json.put("lat", lat);
			Logger.log(DeviceInfo.class, "location  lon:" + lon + " lat:" + lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
