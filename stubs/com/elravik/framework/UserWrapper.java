// Stand-in for the plug-in framework's user side: the access-token server, which answers with its
// own uid for the channel's user id it is given.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import org.json.JSONObject;

import java.util.Hashtable;

public class UserWrapper {
    public static void getAccessToken(Context context, Hashtable<String, String> codeInfo, SdkHttpListener listener) {
        String userId = codeInfo.get("user_id");
        if (userId == null || userId.isEmpty()) {
            listener.onResponse("{\"status\":\"fail\",\"data\":{\"error_no\":\"1\",\"error\":\"no user_id\"}}");
            return;
        }
        listener.onResponse("{\"status\":\"ok\",\"common\":{\"uid\":"
                + JSONObject.quote(codeInfo.get("channel") + "_" + userId) + "}}");
    }
}
