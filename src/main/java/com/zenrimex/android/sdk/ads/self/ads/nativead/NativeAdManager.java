/*
 * Fetches self-served ads from the Yumi server and reports their shows and clicks. requestAds
 * builds a query URL from the stored keys and the device info, and sends it through NetworkUtils
 * on its background thread. The answer arrives on the main thread, where it is parsed into an
 * AdEntity and routed to the listener as a success or an error code. Show and click reports are
 * sent without waiting for a reply. destroy sets a flag so that answers arriving later are
 * dropped.
 */
package com.zenrimex.android.sdk.ads.self.ads.nativead;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zenrimex.android.sdk.ads.self.entity.AdEntity;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;
import com.zenrimex.android.sdk.ads.utils.device.DeviceUtils;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;

/**
 * 向Yumi服务器请求自有广告，并上报展示和点击
 */
public class NativeAdManager {
	private final Activity activity;
	private final String key2;
	private final String key1;
	private final String channelID;
	private final String versionName;
	private final String providerID;
	private final NativeAdListener listener;
	/** 销毁后迟到的应答被丢弃 */
	private boolean destroyed;

	public NativeAdManager(Activity activity, String key2, String key1, String channelID, String versionName,
			String providerID, NativeAdListener listener) {
		this.activity = activity;
		this.key2 = key2;
		this.key1 = key1;
		this.channelID = channelID;
		this.versionName = versionName;
		this.providerID = providerID;
		this.listener = listener;
		// Records the screen size that DeviceUtils.appendTo adds to each ad request, so it must
		// happen before requestAds.
		DeviceUtils.init(activity);
	}

	/**
	 * 为广告位pid请求至多count条广告
	 */
	public void requestAds(int count, String pid) {
		Uri.Builder url = server("/yumi/ads").appendQueryParameter("pid", pid)
				.appendQueryParameter("count", String.valueOf(count)).appendQueryParameter("key1", key1)
				.appendQueryParameter("key2", key2).appendQueryParameter("channelID", channelID)
				.appendQueryParameter("versionName", versionName).appendQueryParameter("providerID", providerID);
		NetworkUtils.request(DeviceUtils.appendTo(url).toString(), null, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The callback runs on the main thread after the request, so destroy may have been
				// called meanwhile; the answer is then consumed without reaching the listener.
				if (destroyed) {
					return true;
				}
				AdEntity entity = AdEntity.parse((String) msg.obj);
				// A null answer (network failure) or unparsable JSON gives the code "-1".
				if (entity == null) {
					listener.onNativeAdFail("-1");
				} else if (entity.getResult() != 0 || entity.getAds().isEmpty()) {
					// A success code with no ads becomes "101", and any other result is passed
					// through: result 0 with an empty list gives "101", result 3 gives "3", and a
					// response with no result key parses as -1 and gives "-1".
					listener.onNativeAdFail(String.valueOf(entity.getResult() == 0 ? 101 : entity.getResult()));
				} else {
					// Reached only when result is 0 and the list is non-empty, so listeners may
					// read the first ad.
					listener.onNativeAdLoaded(entity);
				}
				return true;
			}
		});
	}

	public void reportShow(AdItem item) {
		report("show", item);
	}

	public void reportClick(AdItem item) {
		report("click", item);
	}

	private void report(String event, AdItem item) {
		Uri.Builder url = server("/yumi/report").appendQueryParameter("event", event)
				.appendQueryParameter("id", item.getId()).appendQueryParameter("key1", key1)
				.appendQueryParameter("providerID", providerID);
		// A null callback means the reply and any failure are discarded and nothing is retried.
		NetworkUtils.request(url.toString(), null, null);
	}

	private Uri.Builder server(String path) {
		return Uri.parse(NetworkUtils.getServerUrl(activity) + path).buildUpon();
	}

	public void destroy() {
		destroyed = true;
	}
}
