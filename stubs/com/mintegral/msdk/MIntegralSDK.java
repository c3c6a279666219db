// Stand-in for the Mintegral ad SDK's entry point: init records the application, app id and app key
// in the SDK's controller (com.mintegral.msdk.base.controller.a).
package com.mintegral.msdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
	public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("appKey", appKey);
		return map;
	}

	public void init(Map<String, String> map, Application application) {
		com.mintegral.msdk.base.controller.a.d().a(application, map.get("appId"), map.get("appKey"));
	}
}
