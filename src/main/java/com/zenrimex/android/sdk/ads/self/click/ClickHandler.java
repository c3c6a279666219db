/*
 * Handles a click on a self-served ad by logging it and, when the ad has a landing address,
 * opening it with an ACTION_VIEW intent. The system chooses the app that handles the URI.
 */
package com.zenrimex.android.sdk.ads.self.click;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;

/**
 * 自有广告的点击：打开广告的落地页
 */
public final class ClickHandler {

	private ClickHandler() {
	}

	public static void handleClick(AdItem item, Activity activity, ViewGroup container, LayerType layerType) {
		ZplayDebug.i("ClickHandler", layerType + " ad " + item.getId() + " clicked, open " + item.getLanding(), true);
		// An empty or null landing opens nothing; the click has been logged already.
		if (TextUtils.isEmpty(item.getLanding())) {
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLanding())));
		} catch (ActivityNotFoundException e) {
			ZplayDebug.w("ClickHandler", "no activity for " + item.getLanding(), true);
		}
	}
}
