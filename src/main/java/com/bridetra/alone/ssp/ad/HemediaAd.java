/*
 * Wraps the Adx_Tool SDK for banner, interstitial, native and splash ads, turning its events into
 * calls on a per-format ViewClickListener and into report events. Each show or init method stores
 * the listener and activity in fields that long-lived Listener objects read when SDK events
 * arrive, so a new call for a format redirects all later events of that format. initInterstitial
 * and initNative register those listeners with the SDK, so they must run before showInterstitial
 * and showNative for results to reach anyone. For a TimeOutListener, the show methods also post a
 * delayed failure on the main thread, and its hadReturned flag makes the first success, failure or
 * timeout the only answer. Across formats, close maps to onClick(1) and click maps to onClick(2).
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.tencent.analytics.sdk.Adx_Tool;
import com.tencent.analytics.sdk.Listener;

public class HemediaAd {
    private static final String TAG = "HC";
    /**
     * Built eagerly; the constructor creates mainHandler on the main looper, so every timeout
     * runnable runs on the UI thread.
     */
    private static final HemediaAd instance = new HemediaAd();
    // true when the banner entity asks for position 2
    boolean slotOne = true;
    /**
     * Set by showInterstitial and never read by the code shown here.
     */
    private ViewEntity entity;
    private ViewClickListener interstitialListener;
    private ViewClickListener bannerListener;
    private ViewClickListener splashListener;
    private ViewGroup splashContainer;
    private ViewClickListener nativeListener;
    /**
     * These activities are passed to the reporter from SDK callbacks, so they hold whatever the
     * latest show or init call set for each format.
     */
    private Activity bannerActivity;
    private Activity interstitialActivity;
    private Activity nativeActivity;
    /**
     * Registered by every showBanner call. Each event notifies bannerListener when present and
     * reports with one of two codes chosen by slotOne.
     */
    private Listener bannerAdListener = new Listener() {
        @Override
        public void onAdInitSucessed(String adspacing) {
            AdLog.debug(TAG, "initSuccess:" + adspacing);
        }

        @Override
        public void onAdPresent(String adspacing) {
            AdLog.debug(TAG, "adPresent:" + adspacing);
            if (null != bannerListener) {
                bannerListener.onSuccess("");
            }
            AdReporter2.reportBanner("hemedia", true);
            if (slotOne) {
                AdReporter.getInstance().report(bannerActivity, 1020302, "",
                        "hemedia");
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040302, "",
                        "hemedia");
            }
        }

        @Override
        public void onAdInitFailed(String adspacing) {
            AdLog.warn(TAG, "initFailed:" + adspacing);
        }

        @Override
        public void onAdClosed(String adspacing) {
            AdLog.debug(TAG, "close:" + adspacing);
            if (null != bannerListener) {
                bannerListener.onClick(1);
            }
            if (slotOne) {
                AdReporter.getInstance().report(bannerActivity, 1020502, "",
                        "hemedia");
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040502, "",
                        "hemedia");
            }
        }

        @Override
        public void onAdClick(String adspacing) {
            AdLog.debug(TAG, "click:" + adspacing);
            if (null != bannerListener) {
                bannerListener.onClick(2);
            }
            if (slotOne) {
                AdReporter.getInstance().report(bannerActivity, 1020400, "",
                        "hemedia");
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040400, "",
                        "hemedia");
            }
        }

        @Override
        public void onAdNoAd(String adspacing) {
            AdLog.debug(TAG, "noAd:" + adspacing);
            if (null != bannerListener) {
                // No-ad and failure are handled the same way: both call onFailed(10004) directly
                // and send the same report code. This path has no hadReturned guard, unlike the
                // interstitial and native paths, which go through notifyFailed.
                bannerListener.onFailed(10004);
            }
            AdReporter2.reportBanner("hemedia", false);
            if (slotOne) {
                AdReporter.getInstance().report(bannerActivity, 1020303, "",
                        "hemedia");
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040303, "",
                        "hemedia");
            }
        }

        @Override
        public void onAdFailed(String adspacing) {
            AdLog.warn(TAG, "failed:" + adspacing);
            if (null != bannerListener) {
                bannerListener.onFailed(10004);
            }
            AdReporter2.reportBanner("hemedia", false);
            if (slotOne) {
                AdReporter.getInstance().report(bannerActivity, 1020303, "",
                        "hemedia");
            } else {
                AdReporter.getInstance().report(bannerActivity, 1040303, "",
                        "hemedia");
            }
        }
    };
    /**
     * Registered once by initInterstitial, then fired for every later showInterstitial, which only
     * swaps interstitialListener and interstitialActivity.
     */
    private Listener interstitialAdListener = new Listener() {
        @Override
        public void onAdInitSucessed(String adspacing) {
            AdLog.debug(TAG, "initSuccess:" + adspacing);
        }

        @Override
        public void onAdPresent(String adspacing) {
            AdLog.debug(TAG, "adPresent:" + adspacing);
            if (null != interstitialListener) {
                // A TimeOutListener gets onSuccess only if neither the timeout nor an earlier
                // event has answered it. Setting hadReturned first makes the pending timeout's
                // notifyFailed do nothing: if the ad appears at 2 s with a 5 s timeout, only
                // onSuccess is delivered.
                if (interstitialListener instanceof TimeOutListener) {
                    if (!((TimeOutListener) interstitialListener).hadReturned) {
                        ((TimeOutListener) interstitialListener).hadReturned = true;
                        interstitialListener.onSuccess("");
                    }
                } else {
                    interstitialListener.onSuccess("");
                }
            }
            AdReporter2.reportBlock("hemedia", true);
            AdReporter.getInstance().report(interstitialActivity, 1051302, "",
                    "hemedia");
        }

        @Override
        public void onAdInitFailed(String adspacing) {
            AdLog.warn(TAG, "initFailed:" + adspacing);
        }

        @Override
        public void onAdClosed(String adspacing) {
            AdLog.debug(TAG, "close:" + adspacing);
            if (null != interstitialListener) {
                interstitialListener.onClick(1);
            }
            AdReporter.getInstance().report(interstitialActivity, 1051502, "",
                    "hemedia");
        }

        @Override
        public void onAdClick(String adspacing) {
            AdLog.debug(TAG, "click:" + adspacing);
            if (null != interstitialListener) {
                interstitialListener.onClick(2);
            }
            AdReporter.getInstance().report(interstitialActivity, 1051400, "",
                    "hemedia");
        }

        @Override
        public void onAdNoAd(String adspacing) {
            AdLog.debug(TAG, "noAd:" + adspacing);
            // notifyFailed makes sure a TimeOutListener that has already had success or a timeout
            // does not also receive 10004.
            notifyFailed(interstitialListener, 10004);
            AdReporter2.reportBlock("hemedia", false);
            AdReporter.getInstance().report(interstitialActivity, 1051303, "",
                    "hemedia");
        }

        @Override
        public void onAdFailed(String adspacing) {
            AdLog.warn(TAG, "failed:" + adspacing);
            notifyFailed(interstitialListener, 10004);
            AdReporter2.reportBlock("hemedia", false);
            AdReporter.getInstance().report(interstitialActivity, 1051303, "",
                    "hemedia");
        }
    };
    private Handler mainHandler;
    /**
     * Registered by initNative; showNative only swaps nativeListener and nativeActivity before
     * asking the SDK to show.
     */
    Listener nativeAdListener = new Listener() {
        @Override
        public void onAdInitSucessed(String s) {

        }

        @Override
        public void onAdPresent(String s) {
            AdLog.debug(TAG, "原生展示成功:" + s);
            if (null != nativeListener) {
                if (nativeListener instanceof TimeOutListener) {
                    if (!((TimeOutListener) nativeListener).hadReturned) {
                        ((TimeOutListener) nativeListener).hadReturned = true;
                        nativeListener.onSuccess("");
                    }
                } else {
                    nativeListener.onSuccess("");
                }
            }
            AdReporter2.reportNative("hemedia", true);
            AdReporter.getInstance().report(nativeActivity, 1072302, "",
                    "hemedia");
        }

        @Override
        public void onAdInitFailed(String s) {

        }

        @Override
        public void onAdClosed(String s) {

            // Closing is passed on as onClick(1), matching the other formats. Unlike them, nothing
            // is logged.
            if (null != nativeListener) {
                nativeListener.onClick(1);
            }
            AdReporter.getInstance().report(nativeActivity, 1072502, "",
                    "hemedia");
        }

        @Override
        public void onAdClick(String s) {
            AdLog.warn(TAG, "闪屏广告点击:" + s);
            if (null != nativeListener) {
                nativeListener.onClick(2);
            }
            AdReporter.getInstance().report(nativeActivity, 1072400, "",
                    "hemedia");
        }

        @Override
        public void onAdNoAd(String s) {
            AdLog.debug(TAG, "原生展示失败:无 " + s);
            notifyFailed(nativeListener, 10004);
            AdReporter2.reportNative("hemedia", false);
            AdReporter.getInstance().report(nativeActivity, 1072303, "",
                    "hemedia");
        }

        @Override
        public void onAdFailed(String s) {
            AdLog.warn(TAG, "原生展示失败:" + s);
            notifyFailed(nativeListener, 10004);
            AdReporter2.reportNative("hemedia", false);
            AdReporter.getInstance().report(nativeActivity, 1072303, "",
                    "hemedia");
        }
    };

    private HemediaAd() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HemediaAd getInstance() {
        return instance;
    }

    /**
     * A null listener is ignored. A TimeOutListener fails at most once and is marked answered. Any
     * other listener receives every failure passed in.
     */
    private void notifyFailed(ViewClickListener listener, int code) {
        if (null != listener) {
            if (listener instanceof TimeOutListener) {
                if (!((TimeOutListener) listener).hadReturned) {
                    ((TimeOutListener) listener).hadReturned = true;
                    listener.onFailed(code);
                }
            } else listener.onFailed(code);
        }
    }

    /**
     * With a null listener, no init result from this call is observed.
     */
    public synchronized void init(final Activity activity) {
        Adx_Tool.adInit(activity, null);
    }

    /**
     * Each call initialises the SDK again with a fresh listener. On success the splash view goes
     * into the container when one is given, otherwise it replaces the activity's content. With no
     * view the code is 20003; with a view but neither a container nor an activity it is 20002.
     * Those two failures go to the parameter, while later ad events go to the splashListener
     * field, which a newer call may have replaced.
     */
    public void showSplash(final Activity activity, final ViewGroup container, final ViewClickListener listener) {
        splashListener = listener;
        splashContainer = container;
        Adx_Tool.adInit(activity, new Listener() {
            @Override
            public void onAdInitSucessed(String s) {
                AdLog.warn(TAG, "初始化成功:" + s);
                View view = Adx_Tool.ad_getSplashView();
                if (null != view && container != null) {
                    container.addView(view);
                } else if (null != view && null != activity) {
                    activity.setContentView(view);
                } else {
                    if (null == view) {
                        notifyFailed(listener, 20003);
                    } else {
                        notifyFailed(listener, 20002);
                    }

                }
            }

            @Override
            public void onAdInitFailed(String s) {
                AdLog.warn(TAG, "初始化失败:" + s);
            }

            @Override
            public void onAdFailed(String s) {
                AdLog.warn(TAG, "闪屏展示失败:" + s);
                // No-ad and failure both fail the splash with 20001 and send the same report code.
                notifyFailed(splashListener, 20001);
                AdReporter2.reportSplash("hemedia", false);
                AdReporter.getInstance().report(activity, 1062303, "",
                        "hemedia");
            }

            @Override
            public void onAdNoAd(String s) {
                AdLog.debug(TAG, "闪屏展示失败:无 " + s);
                notifyFailed(splashListener, 20001);
                AdReporter2.reportSplash("hemedia", false);
                AdReporter.getInstance().report(activity, 1062303, "",
                        "hemedia");
            }

            @Override
            public void onAdClosed(String s) {
                AdLog.warn(TAG, "闪屏关闭:" + s);
                if (null != splashListener) {
                    splashListener.onClick(1);
                }
                AdReporter.getInstance().report(activity, 1062503, "",
                        "hemedia");
            }

            @Override
            public void onAdPresent(String s) {
                AdLog.debug(TAG, "闪屏展示成功:" + s);
                if (null != splashListener) {
                    if (splashListener instanceof TimeOutListener) {
                        if (!((TimeOutListener) splashListener).hadReturned) {
                            ((TimeOutListener) splashListener).hadReturned = true;
                            splashListener.onSuccess("");
                        }
                    } else {
                        splashListener.onSuccess("");
                    }
                }
                AdReporter2.reportSplash("hemedia", true);
                AdReporter.getInstance().report(activity, 1062302, "",
                        "hemedia");
            }

            @Override
            public void onAdClick(String s) {
                AdLog.warn(TAG, "闪屏广告点击:" + s);
                if (null != splashListener) {
                    splashListener.onClick(2);
                }
                AdReporter.getInstance().report(activity, 1062400, "",
                        "hemedia");
            }
        });
        // The timeout is armed only for a TimeOutListener; plain listeners depend entirely on SDK
        // events.
        if (null != listener) {
            if (listener instanceof TimeOutListener) {
                // Fail the listener once the configured timeout has passed
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout report is sent only if nothing has answered yet.
                        // notifyFailed then skips an answered listener, so only an unanswered one
                        // receives 11004. The delay comes from AdConfigReader keyed by TAG.
                        if (!((TimeOutListener) listener).hadReturned) {
                            AdReporter.getInstance().report(activity, 1082100, "",
                                    TAG);
                        }
                        notifyFailed(listener, 11004);
                    }
                }, AdConfigReader.getTimeout(activity, TAG));
            }
        }
    }

    public void showNative(final Activity activity, NativeADInfo info, final ViewClickListener listener) {
        nativeListener = listener;
        nativeActivity = activity;
        // info must be non-null. Its margins and size position the native view, and the constants
        // true and 4 are passed through unchanged.
        Adx_Tool.adNativeShow(activity, info.leftMargin, info.topMargin, info.width, info.height, true, 4);
        if (null != listener) {
            if (listener instanceof TimeOutListener) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((TimeOutListener) listener).hadReturned) {
                            AdReporter.getInstance().report(activity, 1082103, "",
                                    TAG);
                        }
                        notifyFailed(listener, 11004);
                    }
                }, AdConfigReader.getTimeout(activity, TAG));
            }
        }
    }

    public void showInterstitial(Activity activity, ViewEntity entity, ViewClickListener listener) {
        interstitialListener = listener;
        this.entity = entity;
        interstitialActivity = activity;
        // Results arrive through interstitialAdListener, which initInterstitial must already have
        // registered.
        Adx_Tool.adIntervalShow(activity, 0);
        if (null != listener) {
            if (listener instanceof TimeOutListener) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((TimeOutListener) listener).hadReturned) {
                            AdReporter.getInstance().report(activity, 1082101, "",
                                    TAG);
                        }
                        notifyFailed(listener, 11004);
                    }
                }, AdConfigReader.getTimeout(activity, TAG));
            }
        }
    }

    public void initInterstitial(final Activity activity) {
        interstitialActivity = activity;
        Adx_Tool.adIntervalInit(activity, interstitialAdListener);
    }

    public void showBanner(Activity activity, ViewEntity entity, ViewClickListener listener) {
        if (null != entity) {
            // slotOne becomes true only when the position equals 2; a null entity keeps the
            // previous value. It picks 1 or 0 for the SDK here and the report codes in
            // bannerAdListener: position 2 sends 1, any other position sends 0.
            slotOne = 2 == entity.getPostion();
        }
        bannerActivity = activity;
        bannerListener = listener;
        Adx_Tool.adBannerAdd(activity, slotOne ? 1 : 0, bannerAdListener);
    }

    public void initNative(final Activity activity) {
        nativeActivity = activity;
        Adx_Tool.adNativeInit(activity, nativeAdListener);
    }

    public void removeBanner(Activity activity) {
        Adx_Tool.adBannerRemove(activity);
    }
}
