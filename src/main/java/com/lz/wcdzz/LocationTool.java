/*
 * Finds the device position once and turns it into an address string that other code reads.
 * doBeginLocationInfo picks a provider, applies any cached fix at once and registers
 * locationListener, which applies the first new fix and then unregisters itself. showLocation
 * stores the coordinates in static fields and starts a background thread that asks the geocoding
 * host for an address and stores it in city_str. The getters read those fields, so they return
 * defaults until a fix and the HTTP reply have arrived.
 */
package com.lz.wcdzz;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LocationTool {
	/**
	 * Kept in a static field so the listener can unregister itself after the first update.
	 */
	static LocationManager locationManager;
	static String locationProvider;
	/**
	 * Set from Location.getLongitude in showLocation; until a fix arrives it reads 0.0.
	 */
	static double   jd_value;
	/**
	 * Set from Location.getLatitude in showLocation.
	 */
	static double   wd_value;
	/**
	 * Written by the geocoding thread, so it stays null until that request succeeds.
	 */
	static String   city_str;
	/** 逆地理编码服务地址, manifest meta-data "geocoder_host" */
	static String   geocoder_host = "http://maps.google.cn";
	public static void doBeginLocationInfo(){
		Context context =wcdzz.getContext();              //全局当前上下文
		try {
			// A missing meta-data bundle or key leaves the default host in place, because any
			// exception here is swallowed.
			geocoder_host = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("geocoder_host", geocoder_host);
		} catch (Exception e) {
		}
		Log.d("createLocationInfo", "createLocationInfo begin12222");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		// When both providers are enabled, network is preferred over GPS.
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			//如果是网络定位
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {//如果是GPS定位
			locationProvider = LocationManager.GPS_PROVIDER;
		} else {
			Toast.makeText(wcdzz.mActivity, "无法获取位置信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is null on a device with no cached fix; the values then wait for the listener.
		Location location = locationManager.getLastKnownLocation(locationProvider);
		if (location != null) {
			showLocation(location);
		}
		//绑定监听，有4个参数
		//参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
		//参数2，位置信息更新周期，单位毫秒
		//参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
		//参数4，监听

		// 3秒更新一次，或最小位移变化超过1米更新一次；
		locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
	}
	
	public static String getLocationCity(){
		return city_str!=null?city_str : "";
	}
	/**
	 * Before any fix this returns "0.0".
	 */
	public static String getLocationJD(){
		return ""+jd_value;
	}
	public static String getLocationWD(){
		return ""+wd_value;
	}
	
	static final LocationListener locationListener = new android.location.LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}         //位置状态发生改变
		@Override
		public void onProviderEnabled(String provider) {}        //provider被用户打开
		@Override
		public void onProviderDisabled(String provider) {}            //provider被用户关闭
		@Override
		public void onLocationChanged(Location location) {          //设备的位置信息发生改变的时候执行;
			showLocation(location);
			// Unregistering after the first fix makes the listener one-shot, so a later update
			// needs another doBeginLocationInfo call.
			locationManager.removeUpdates(locationListener);
		}
	};
	
	public static void showLocation(Location location) {
		Log.d("createLocationInfo", "维度："+location.getLatitude()+"\n"+"经度："+location.getLongitude());
		jd_value=location.getLongitude();
		wd_value=location.getLatitude();
        // 根据经度纬度转成城市
		new Thread(new Runnable() {
			public void run() {
				try {
					// Latitude comes before longitude in the latlng parameter.
					String uri=geocoder_host+"/maps/api/geocode/json?latlng="+wd_value+","+jd_value+"&sensor=true&language=zh-CN";
					HttpResponse httpresponse=new DefaultHttpClient().execute(new HttpGet(uri));
					if(httpresponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						String msg=EntityUtils.toString(httpresponse.getEntity());
						JSONObject jsonobject;
						jsonobject = new JSONObject(msg);
						JSONArray jsonarray= jsonobject.getJSONArray("results");
						// Only the first result is used. An empty list, a non-200 status or any
						// exception leaves city_str unchanged.
						if (jsonarray.length() > 0) {
						    city_str = jsonarray.getJSONObject(0).getString("formatted_address");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
