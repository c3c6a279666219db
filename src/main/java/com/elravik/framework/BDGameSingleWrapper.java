/*
 * Wraps the DKPlatform SDK in a single shared instance that starts the SDK, runs login and account
 * switching, and checks each platform user id with a server call before it reports success.
 * initSDK must run first: it stores the context, posts SDK init to the main thread, and there
 * builds loginlistener, which userLogin, login and accountSwitch all pass to the SDK.
 * loginlistener reads function_code from each SDK response and either calls login again or calls
 * getAccessToken, which sets the final uid and login state. Results go to whichever ILoginCallback
 * was last stored in loginCallback.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.DKPlatformSettings;
import com.bridetra.platform.single.callback.IDKSDKCallBack;

import java.util.Hashtable;

import org.json.JSONObject;

public class BDGameSingleWrapper {
    private static final String LOG_TAG = "BDGameSingleWrapper";


    private static final String PLUGIN_ID = "279";

    private static final String CHANNEL = "BDGameSingle";

    private static final String PLUGIN_VERSION = "2.1.9_3.1.0";

    private static final String SDK_VERSION = "3.1.0";

    /**
     * Created on the first getInstance call and reused after that, so every field below is shared
     * by all callers.
     */
    private static BDGameSingleWrapper mInstance = null;
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    private boolean mDebug = false;
    private Context mContext = null;


    /**
     * Built inside initSDK's main-thread runnable, so userLogin and accountSwitch only have a
     * listener to pass once that runnable has run.
     */
    private IDKSDKCallBack loginlistener;

    private boolean isLogined = false;
    private boolean isInited = false;

    /**
     * Holds the bd_uid from the SDK until getAccessToken succeeds, then the uid the server
     * returned; setUid can also overwrite it.
     */
    private String sUid = "";

    /**
     * Overwritten by initSDK from cpInfo; when true, function code 7007 goes through
     * getAccessToken instead of calling login again.
     */
    public boolean isSupportShiWan = true;

    /**
     * Set by userLogin and accountSwitch and read by loginlistener, so a later call replaces the
     * callback that gets the pending result.
     */
    private ILoginCallback loginCallback;

    public static BDGameSingleWrapper getInstance(){
        if(mInstance == null){
            mInstance = new BDGameSingleWrapper();
        }
        return mInstance;
    }

    public boolean hasUser(){
        if(mUserAdapter != null){
            return true;
        }

        return false;
    }

    /**
     * The adapter is stored before the isInited check, so a repeat call still registers a user or
     * IAP adapter but skips re-initialising.
     */
    public boolean initSDK(Context context,Hashtable<String, String> cpInfo,Object adapter,final ILoginCallback listener){

        if(adapter instanceof InterfaceUser){
            mUserAdapter = (InterfaceUser)adapter;
        } else if(adapter instanceof InterfaceIAP){
            mIAPAdapter = (InterfaceIAP)adapter;
        }

        if(isInited){
            return isInited;
        }

        // Set before the asynchronous init, so a second call returns early even while init is
        // still pending; the SDK callback resets it to false on failure.
        isInited = true;

        mContext = context;

        mDebug = PluginHelper.getDebugModeStatus();

        // cpInfo must contain dksdk_shiwan, because its value is read with equals; any value other
        // than exactly "true" turns the flag off.
        isSupportShiWan = cpInfo.get("dksdk_shiwan").equals("true");

        setActivityCallback();

        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                LogD("init");
                // The second argument is true only when the application orientation is
                // "landscape"; the outcome reaches the caller through listener, with code 0 on
                // success and 1 on failure.
                DKPlatform.getInstance().init((Activity)mContext, PluginHelper.getApplicationOrientation().equals("landscape"), DKPlatformSettings.SdkMode.SDK_PAY, null, null, null, new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String paramString) {
                        LogD("init onResponse: " + paramString);

                        try {
                            JSONObject mCallbackMap = new JSONObject(paramString);
                            int mFunctionCode = mCallbackMap.getInt("function_code");
                            // 初始化成功
                            if (mFunctionCode == 5001) {
                                isInited = true;
                                listener.onSuccessed(0,paramString);
                            } else {
                                isInited = false;
                                listener.onFailed(1,paramString);
                            }
                        } catch (Exception e) {
                            LogE("init onResponse error",e);
                            isInited = false;
                            listener.onFailed(1,paramString);
                        }
                    }
                });

                DKPlatform.getInstance().bdgameInit((Activity)mContext,new IDKSDKCallBack() {
                    @Override
                    public void onResponse(String response) {
                        PluginHelper.LogI(LOG_TAG, "DKPlatform.getInstance().bdgamePause onResponse");
                    }
                });

                loginlistener = new IDKSDKCallBack() {

                    @Override
                    public void onResponse(String paramString) {
                        try {
                            JSONObject jsonObject = new JSONObject(paramString);
                            int mFunctionCode = jsonObject.getInt("function_code");
                            // bd_uid is read before function_code is checked, so a response
                            // without it goes to the catch block and fails with code 5, even for
                            // codes that would only call login again.
                            String bduid = jsonObject.getString("bd_uid");

                            if (mFunctionCode == 7000) {
                                sUid = bduid;

                                LogD("##############1");
                                // Code 7000 stores the SDK uid and has the server confirm it; only
                                // that confirmation reports success.
                                getAccessToken(loginCallback);

                            } else if (mFunctionCode == 7001) {

                                // Codes 7001 and 7002 start the SDK login again with the same
                                // listener, so the user stays in this loop until a 7000 or 7007
                                // arrives; any other code gets no callback at all.
                                login(loginCallback);

                            } else if (mFunctionCode == 7002) {
                                login(loginCallback);
                            } else if (mFunctionCode == 7007) {
                                if(isSupportShiWan){
                                    sUid = bduid;
                                    getAccessToken(loginCallback);
                                }else{
                                    login(loginCallback);
                                }
                            }
                        } catch (Exception e) {
                            LogE("invokeBDInit onResponse error",e);
                            loginCallback.onFailed(5,"invokeBDInit onResponse error");
                        }
                    }
                };
            }
        });

        return isInited;
    }

    /**
     * The listener is stored on the main thread just before invokeBDInit, and loginlistener later
     * sends the result to it.
     */
    public void userLogin(final ILoginCallback listener){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loginCallback = listener;
                DKPlatform.getInstance().invokeBDInit((Activity)mContext, loginlistener);
            }
        });
    }

    /**
     * The listener parameter is not used; results still go through loginlistener to loginCallback.
     */
    private void login(final ILoginCallback listener){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DKPlatform.getInstance().invokeBDLogin((Activity)mContext, loginlistener);
            }
        });
    }

    /**
     * Unlike userLogin, this calls the SDK on the caller's thread rather than posting to the main
     * thread.
     */
    public void accountSwitch(final ILoginCallback listener){
        loginCallback = listener;
        DKPlatform.getInstance().invokeBDChangeAccount((Activity)mContext, loginlistener);
    }

    //调用服务器接口获取uid可用性
    public void getAccessToken(final ILoginCallback listener){
        // Sends the plugin id, the channel and the current sUid as user_id to the server.
        Hashtable<String, String> codeInfo = new Hashtable<String, String>();
        codeInfo.put("plugin_id", getPluginId());
        // 登陆渠道
        codeInfo.put("channel", BDGameSingleWrapper.CHANNEL);
        codeInfo.put("user_id", sUid);
        LogD("getAccessTokenParams:" + codeInfo.toString());

        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    // On status "ok" the server's common.uid replaces the SDK uid, and ext goes to
                    // the caller with code 2.
                    if (status != null && status.equals("ok")) {
                        isLogined = true;
                        sUid = (jsonObj.getJSONObject("common")).optString("uid");
                        String ext = jsonObj.optString("ext");
                        if(ext == null) ext = "";
                        listener.onSuccessed(2,ext);
                    } else {
                        isLogined = false;

                        // A reply without a data object throws here and falls into the catch
                        // block, so the caller gets "getAccessToken error" instead of the server's
                        // error text.
                        String errorCode = (jsonObj.getJSONObject("data")).optString("error_no");
                        String error = (jsonObj.getJSONObject("data")).optString("error");
                        // Gives a message such as "error_no=12error=bad" for error_no 12 and error
                        // "bad"; the two parts have no separator between them.
                        listener.onFailed(5,"error_no="+errorCode+"error="+error);
                    }
                } catch (Exception e) {
                    LogE("getAccessToken response error",e);
                    isLogined = false;
                    listener.onFailed(5,"getAccessToken error");
                }
            }

            @Override
            public void onError() {
                // Every failure path clears isLogined and reports code 5.
                isLogined = false;
                listener.onFailed(5,"getAccessToken onError");
            }
        });
    }

    public String getPluginVersion(){
        return PLUGIN_VERSION;
    }

    public String getSDKVersion(){
        return SDK_VERSION;
    }

    public String getPluginId(){
        return PLUGIN_ID;
    }

    public String getUserID(){
        return sUid;
    }

    public boolean isLogined(){
        return isLogined;
    }

    public boolean isInited(){
        return isInited;
    }


    /**
     * Ties the SDK's statistics pause and resume to the activity's onPause and onResume; the other
     * lifecycle hooks do nothing.
     */
    protected void setActivityCallback(){
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onStop() {
            }

            @Override
            public void onResume() {
                DKPlatform.getInstance().resumeBaiduMobileStatistic(mContext);
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onPause() {
                DKPlatform.getInstance().pauseBaiduMobileStatistic(mContext);
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
            }

        });
    }

    /**
     * With an exception the stack trace is logged too; with null only the message is logged.
     */
    protected void LogE(String msg, Exception e) {
        if(e != null){
            PluginHelper.LogE(LOG_TAG, msg, e);
        }else{
            PluginHelper.LogE(LOG_TAG, msg);
        }
    }

    /**
     * An exception thrown while logging is caught and passed to LogE, so debug logging never
     * breaks the caller.
     */
    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Sets the user_id that the next getAccessToken call sends.
     */
    public void setUid(String uid){
        sUid = uid;
    }
}
