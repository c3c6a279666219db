/*
 * Routes video ad loading and showing to one of several platform managers chosen by a platform
 * name, and forwards app and activity setup and lifecycle calls to those managers. loadAd records
 * the platform and callback, and showAd later dispatches on that stored pair, so loadAd must run
 * before showAd. initApplication and initActivity, which ends by calling prepareActivity, set up
 * the platform SDKs. clearAds removes every platform's banner except the one being kept, and the
 * lifecycle hooks reach only the Yumi manager.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.obf.*;

public class AdManager3 {
    /**
     * Created lazily by the synchronized getInstance, so two threads cannot build two instances.
     */
    private static AdManager3 instance = null;
    /**
     * Holds the platform from the last loadAd call and is read by showAd. It is null before loadAd
     * runs, and an unrecognised name matches no branch in either method.
     */
    private String adPlatform;
    private CallBackListener callback;
    public Application application;

    private AdManager3() {
    }

    public synchronized static AdManager3 getInstance() {
        if (instance == null) {
            instance = new AdManager3();
        }
        return instance;
    }

    public void prepareActivity(Activity activity) {
        WanzhuanAdManager.getInstance().initInterstitial(activity);
        YumiAdManager.getInstance().loadInterstitial(activity);
        HemediaAd.getInstance().initInterstitial(activity);
        HemediaAd.getInstance().initNative(activity);
    }

    /**
     * The platform and callback are stored before dispatch, so even an unrecognised name replaces
     * the previous pair, and then nothing is requested and the callback is never called. For
     * "yezi", loading calls AdManager.showVideo and showAd later calls AdManager.loadVideo.
     */
    public void loadAd(Activity activity, String adPlatform, int seatId, int type, CallBackListener callBackListener) {
        this.adPlatform = adPlatform;
        callback = callBackListener;
        if("lanmei".equals(adPlatform)) {
            VideoAd2.getInstance().loadVideo(activity, callBackListener);
        } else if ("wanzhuan".equals(adPlatform)) {
            WanzhuanAdManager.getInstance().requestVideo(activity, callBackListener);
        } else if ("yumi".equals(adPlatform)) {
            YumiAdManager.getInstance().loadVideo(activity, callBackListener);
        } else if ("bridetra".equals(adPlatform)) {
            // "bridetra" needs a nonzero seatId. With 0 the callback fails at once, and nothing is
            // requested.
            if (0 != seatId) {
                AdReporter.getInstance().loadVideo(activity, seatId, type, callBackListener);
            } else {
                callBackListener.onFailMsg("SeatId is error");
            }
        } else if ("yezi".equals(adPlatform)) {
            AdManager.getInstance().showVideo(activity, callBackListener);
        }
    }

    public void showAd(Activity activity, ViewEntity entity) {
        // An empty platform means loadAd has not run, so the stored callback, if any, gets a fixed
        // failure message instead of a show.
        if(TextUtils.isEmpty(adPlatform)) {
            if (null != callback) {
                callback.onFailMsg(" 未知错误");
            }
        }else if("lanmei".equals(adPlatform)) {
            VideoAd2.getInstance().showStimulate(activity, entity);
        } else if ("wanzhuan".equals(adPlatform)) {
            WanzhuanAdManager.getInstance().playVideo(activity);
        } else if ("yumi".equals(adPlatform)) {
            YumiAdManager.getInstance().showVideo(activity);
        } else if ("bridetra".equals(adPlatform)) {
            // Only the "bridetra" show receives the callback stored by loadAd; the other platforms
            // use whatever listener their own load call kept.
            AdReporter.getInstance().showVideo(activity, callback);
        } else if ("yezi".equals(adPlatform)) {
            AdManager.getInstance().loadVideo(activity);
        }
    }

    public void onAdEvent(Activity activity, int adEventType, int pId) {
    }

    public void initApplication(Application application) {
        this.application = application;
        VideoAd2.getInstance().init(application);
        WanzhuanAdManager.getInstance().initVideo(application);
        AdManager.getInstance().initSdk(application);
        GuangdAdManager.getInstance().initKeys(application);
    }

    // Removes the banners of every platform except the given one
    public void clearAds(ViewParent parent, String platform, Activity activity) {
        if (!"wanzhuan".equals(platform)) WanzhuanAdManager.getInstance().removeBanner();
        if (!"yumi".equals(platform)) YumiAdManager.getInstance().hideBanner();
        if (!"bridetra".equals(platform)) {
            // The "bridetra" banner is dismissed only when a session exists and the view cache
            // holds an "AppBanner" dialog that is currently showing.
            if (null != AdSession.current && null != AdView2.viewCache) {
                AdDialog dialog = AdView2.viewCache.get("AppBanner");
                if (null != dialog && dialog.isShowing()) BannerUtil.dismiss(dialog);
            }
        }
        if (!"hemedia".equals(platform)) HemediaAd.getInstance().removeBanner(activity);
        if (!"yezi".equals(platform)) AdManager.getInstance().destroyBanner(activity);
        if (!"guangd".equals(platform)) GuangdAdManager.getInstance().destroyBanner(activity);

        // The parent is cast to ViewGroup, so any other ViewParent throws ClassCastException. Its
        // children are removed whatever platform is kept.
        if (null != parent) {
            ((ViewGroup) parent).removeAllViews();
        }
    }

    /**
     * Each lifecycle hook touches only the Yumi manager, each one releasing a different Yumi ad
     * type.
     */
    public void onPause() {
        YumiAdManager.getInstance().destroyBanner();
    }

    /**
     * Hemedia's SDK init and Yumi's video init run before prepareActivity sets up the interstitial
     * and native ads that depend on them.
     */
    public void initActivity(Activity activity) {
        HemediaAd.getInstance().init(activity);
        YumiAdManager.getInstance().initVideo(activity);
        prepareActivity(activity);
    }

    public void onResume() {
        YumiAdManager.getInstance().destroyInterstitial();
    }

    public void onDestroy() {
        YumiAdManager.getInstance().destroyVideo();
    }

    public void onStop() {
        YumiAdManager.getInstance().destroySplash();
    }
}
