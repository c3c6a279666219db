// Stand-in for the sign-in and billing SDK: init succeeds, login gives the player's uid, and the
// pay center answers unpaid (the player closed it) unless a test sets the next answer.
package com.bridetra.platform.single;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.GamePropsInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DKPlatform {
    private static DKPlatform mInstance;

    /** The player's account. */
    public static String uid = "10001";

    /** The next answer a test sets for "init", "login" or "pay"; each is used once. */
    public static final Map<String, String> nextAnswers = new HashMap<String, String>();

    public static DKPlatform getInstance() {
        if (mInstance == null) {
            mInstance = new DKPlatform();
        }
        return mInstance;
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object a, Object b, Object c,
            IDKSDKCallBack callback) {
        answer(callback, "init", "{\"function_code\":5001}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        callback.onResponse("{\"function_code\":5001}");
    }

    public void invokeBDInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "login", "{\"function_code\":7000,\"bd_uid\":" + JSONObject.quote(uid) + "}");
    }

    public void invokeBDLogin(Activity activity, IDKSDKCallBack callback) {
        invokeBDInit(activity, callback);
    }

    public void invokeBDChangeAccount(Activity activity, IDKSDKCallBack callback) {
        invokeBDInit(activity, callback);
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo info, Object a, Object b, Object c, Object d,
            Object e, IDKSDKCallBack callback) {
        answer(callback, "pay", "{\"function_status_code\":3014}");
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        callback.onResponse("{}");
    }

    public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
        callback.onResponse("{}");
    }

    private static void answer(IDKSDKCallBack callback, String kind, String otherwise) {
        String answer = nextAnswers.remove(kind);
        callback.onResponse(answer != null ? answer : otherwise);
    }

    public void resumeBaiduMobileStatistic(Context context) {
    }

    public void pauseBaiduMobileStatistic(Context context) {
    }
}
