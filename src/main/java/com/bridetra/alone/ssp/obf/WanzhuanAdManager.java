/*
 * Wraps one ad SDK's splash, banner, interstitial and rewarded-video ads behind a single shared
 * manager, turning SDK callbacks into calls on the app's listeners and into reports through
 * AdReporter and AdReporter2. Each show or init method first reads an app id from AdConfigReader
 * and, when it is empty, logs and reports failure without touching the SDK. TimeOutListener and
 * CallBackListener carry a hadReturned flag that both the SDK callbacks and a delayed timeout
 * Runnable check and set, so whichever fires first answers the caller. For video, initVideo
 * registers videoListener and loads, requestVideo waits for readiness through videoCallback and
 * videoPending, and playVideo plays or reloads according to videoState.
 */
package com.bridetra.alone.ssp.obf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.ad.*;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.uniplay.adsdk.SplashAdListener;
import com.uniplay.adsdk.SplashAdView;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

/**
 * 玩赚广告管理器
 */
public class WanzhuanAdManager {
    /**
     * Also passed as the source name in the three timeout reports, where PLATFORM_NAME is used
     * everywhere else.
     */
    private static final String LOG_TAG = "WZ";
    public static final String PLATFORM_NAME = "wanzhuan";

    /**
     * videoState moves to LOADING in initVideo, to READY in onVideoAdReady or playVideo, and to
     * FAILED in onVideoAdFailed; playVideo re-initializes only while it is still IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Static, so the state survives even if the singleton reference is dropped.
     */
    private static int videoState = STATE_IDLE;
    private static boolean initialized = false;

    private static WanzhuanAdManager instance = null;

    /**
     * Every timeout Runnable is posted here, so timeouts run on the UI thread whichever thread
     * called the show or request method.
     */
    private Handler mainHandler;
    private Context appContext;
    private Activity pendingActivity;
    private ViewClickListener pendingListener;
    /**
     * True only while a requestVideo that found no ready video is waiting for onVideoAdReady;
     * close, ready and failure all clear it.
     */
    private boolean videoPending = false;

    // 视频回调监听器
    private CallBackListener videoCallback;

    // SDK广告实例
    private InterstitialAd interstitialAd;
    /**
     * Kept so removeBanner can detach the banner later; a second showBanner overwrites it, leaving
     * only the newest banner removable.
     */
    private AdView bannerView;
    private SplashAdView splashView;

    /**
     * 私有构造方法
     */
    private WanzhuanAdManager() {
        // Bound to the main looper rather than the creating thread, so getInstance may be called
        // from a background thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例
     */
    public synchronized static WanzhuanAdManager getInstance() {
        // Method is synchronized, so two first calls racing from different threads still create
        // only one manager.
        if (instance == null) {
            instance = new WanzhuanAdManager();
        }
        return instance;
    }

    /**
     * 视频失败回调
     *
     * @param errorMsg 错误信息
     */
    private void failVideoCallback(CallBackListener callback, String errorMsg) {
        // A null callback is ignored; the flag is set before onFailMsg so a second failure, or the
        // request timeout, finds it answered and stays silent.
        if (callback != null) {
            if (!callback.hadReturned) {
                callback.hadReturned = true;
                callback.onFailMsg(errorMsg);
            }
        }
    }

    /**
     * Only TimeOutListener is one-shot; any other listener receives every failure. Example: splash
     * fails with 10041, the flag is set, then the splash timeout calls here with 11004 and is
     * dropped.
     */
    private void notifyFailed(ViewClickListener listener, int code) {
        if (listener != null) {
            if (listener instanceof TimeOutListener) {
                if (!((TimeOutListener) listener).hadReturned) {
                    ((TimeOutListener) listener).hadReturned = true;
                    listener.onFailed(code);
                }
            } else {
                listener.onFailed(code);
            }
        }
    }

    /**
     * 初始化插屏广告
     *
     * @param activity 上下文
     */
    public void initInterstitial(Activity activity) {
        // Must run before showInterstitial, otherwise interstitialAd stays null and
        // showInterstitial answers 10020. The logging listener set here is replaced when an ad is
        // actually shown.
        String appid = AdConfigReader.getWzInterstitialAppId(activity);
        if (TextUtils.isEmpty(appid)) {
            Logger.logInfo(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转插屏 appid");
            AdReporter2.reportBlock(PLATFORM_NAME, false);
        } else {
            interstitialAd = new InterstitialAd(activity, appid); //初始化插屏广告
            interstitialAd.setInterstitialAdListener(new InterstitialLogListener()); //设置插屏广告监听器
            interstitialAd.loadInterstitialAd(); //加载插屏广告
        }
    }

    /**
     * 展示开屏广告
     *
     * @param activity 上线文
     */
    public void showSplash(final Activity activity, ViewGroup adLayout,
                           final ViewClickListener clickListener) {
        // No null check precedes this onFailed call, so the empty-id path needs a non-null
        // clickListener even though later code tolerates null.
        final String appid = AdConfigReader.getWzSplashAppId(activity);
        if (TextUtils.isEmpty(appid)) {
            Logger.logInfo(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转闪屏 appid");
            clickListener.onFailed(10040);
            AdReporter2.reportSplash(PLATFORM_NAME, false);
            return;
        }

        // 展示开屏广告
        splashView = new SplashAdView(activity, adLayout, appid, new SplashAdListener() {
            @Override
            public void onSplashAdShow() {
                Logger.logInfo(LOG_TAG, "开屏展示成功");
                AdReporter2.reportSplash(PLATFORM_NAME, true);
                // A TimeOutListener gets onSuccess once and only if the timeout has not already
                // failed it; other listeners get it on every show.
                if (clickListener != null) {
                    if (clickListener instanceof TimeOutListener) {
                        if (!((TimeOutListener) clickListener).hadReturned) {
                            ((TimeOutListener) clickListener).hadReturned = true;
                            clickListener.onSuccess("");
                        }
                    } else {
                        clickListener.onSuccess("");
                    }
                }
                AdReporter.getInstance().report(activity, 1062302, appid, PLATFORM_NAME);
            }

            @Override
            public void onSplashAdClick() {
                Logger.logInfo(LOG_TAG, "开屏点击");
                clickListener.onClick(2);
                AdReporter.getInstance().report(activity, 1062400, appid, PLATFORM_NAME);
            }

            @Override
            public void onSplashAdDismiss() {
                Logger.logInfo(LOG_TAG, "开屏展示关闭");
                clickListener.onClick(1);
                AdReporter.getInstance().report(activity, 1062503, appid, PLATFORM_NAME);
            }

            @Override
            public void onSplashAdFailed(String error) {
                Logger.logInfo(LOG_TAG, "开屏展示失败" + error);
                AdReporter2.reportSplash(PLATFORM_NAME, false);
                // Goes through notifyFailed so a TimeOutListener already answered by success or
                // timeout is not failed a second time.
                notifyFailed(clickListener, 10041);
                AdReporter.getInstance().report(activity, 1062303, appid, PLATFORM_NAME);
            }
        });

        //超时
        if (clickListener != null && clickListener instanceof TimeOutListener) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read before notifyFailed flips the flag, so the timeout report is sent only
                    // when this Runnable is the one that actually answered the caller.
                    boolean returned = ((TimeOutListener) clickListener).hadReturned;
                    notifyFailed(clickListener, 11004);
                    if (!returned) {
                        AdReporter.getInstance().report(activity, 1082100, "", LOG_TAG);
                    }
                }
            }, AdConfigReader.getTimeout(activity, "WZsplash"));
        }
    }

    /**
     * 展示banner广告
     *
     * @param activity   上下文
     * @param adLayout   banner容器
     * @param viewEntity 广告层级
     */
    public void showBanner(final Activity activity, final FrameLayout adLayout,
                           final ViewClickListener clickListener, final ViewEntity viewEntity) {
        // Unlike splash and interstitial, banner callbacks call the listener directly on every
        // event with no hadReturned check and no timeout.
        final String appid = AdConfigReader.getWzBannerAppId(activity);
        if (TextUtils.isEmpty(appid)) {
            Logger.logInfo(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转banner appid");
            clickListener.onFailed(10030);
            AdReporter2.reportBanner(PLATFORM_NAME, false);
            return;
        }

        bannerView = new AdView(activity, appid);
        bannerView.setAdListener(new AdBannerListener() {
            @Override
            public void onAdClick() {
                Logger.logInfo(LOG_TAG, "banner点击广告");
                clickListener.onClick(2);
                // The entity's position picks between two report code sets: position 2 reports
                // 1020400 on click, any other position reports 1040400.
                if (viewEntity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020400, appid, PLATFORM_NAME);
                } else {
                    AdReporter.getInstance().report(activity, 1040400, appid, PLATFORM_NAME);
                }
            }

            @Override
            public void onAdError(String errMsg) {
                Logger.logInfo(LOG_TAG, "banner展示失败：" + errMsg);
                AdReporter2.reportBanner(PLATFORM_NAME, false);
                clickListener.onFailed(10031);
                if (viewEntity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020303, appid, PLATFORM_NAME);
                } else {
                    AdReporter.getInstance().report(activity, 1040303, appid, PLATFORM_NAME);
                }
            }

            @Override
            public void onAdShow(Object info) {
                // The container may have been hidden by the caller, so it is made visible on the
                // first successful show.
                if (adLayout.getVisibility() != View.VISIBLE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                Logger.logInfo(LOG_TAG, "banner展示成功");
                AdReporter2.reportBanner(PLATFORM_NAME, true);
                clickListener.onSuccess("");
                if (viewEntity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020302, appid, PLATFORM_NAME);
                } else {
                    AdReporter.getInstance().report(activity, 1040302, appid, PLATFORM_NAME);
                }
            }
        });
        // The listener is attached before the view is added so no early SDK event is missed.
        adLayout.addView(bannerView);
    }

    /**
     * 展示视频
     *
     * @param activity 上下文
     */
    @Deprecated
    public void showVideo(Activity activity, ViewClickListener listener) {
        // Plays at once when a video is ready; otherwise fails with 10011 and starts a load so a
        // later call can find one ready.
        pendingActivity = activity;
        if (VideoAd.getInstance().isVideoReady()) {
            pendingListener = listener;
            VideoAd.getInstance().playVideoAd();
        } else {
            listener.onFailed(10011);
            VideoAd.getInstance().loadVideoAd();
        }
    }

    /**
     * 初始化视频并加载
     *
     * @param context 上下文
     */
    public void initVideo(final Context context) {
        // Stored for the report calls in videoListener, which has no other context. With an empty
        // app id nothing is registered and videoState is left unchanged.
        appContext = context;
        String appid = AdConfigReader.getWzVideoAppId(context);
        if (TextUtils.isEmpty(appid)) {
            Logger.logInfo(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玩转视频appid");
        } else {
            // Set before init so playVideo sees LOADING and reloads instead of re-initializing if
            // asked to play meanwhile.
            videoState = STATE_LOADING;
            VideoAd.getInstance().init(appContext, appid, videoListener);
            VideoAd.getInstance().loadVideoAd();
        }
    }

    /**
     * 请求广告
     */
    public void requestVideo(final Context context, final CallBackListener listener) {
        videoCallback = listener;
        // Ready path answers immediately and sets hadReturned first, so the timeout posted below
        // finds it answered and reports nothing.
        if (VideoAd.getInstance().isVideoReady()) {
            if (listener != null) {
                listener.hadReturned = true;
                listener.onReady();
            }
            videoPending = false;
        } else {
            // Set before initVideo so the onVideoAdReady from this load knows a requester is
            // waiting and calls onReady.
            videoPending = true;
            initVideo(context);
            VideoAd.getInstance().loadVideoAd();
        }

        // Posted on both paths; on the ready path it is a no-op because the flag is already set.
        // Delay uses the "WZvideo" setting.
        if (listener != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Flag set after onFailed, unlike failVideoCallback; a later onVideoAdFailed
                    // still sees it and stays silent.
                    if (listener != null && !listener.hadReturned) {
                        listener.onFailed(11004);
                        listener.hadReturned = true;
                        AdReporter.getInstance().report(context, 1082102, "", LOG_TAG);
                    }
                }
            }, AdConfigReader.getTimeout(context, "WZvideo"));
        }
    }

    /**
     * 展示插屏广告
     *
     * @param activity      上线文
     * @param clickListener 回调监听器
     */
    public void showInterstitial(final Activity activity, final ViewClickListener clickListener) {
        // Three outcomes: not initialized reports the block failure and 10020; not ready starts a
        // reload and fails with 10004; ready swaps the listener, shows and arms the timeout.
        if (interstitialAd != null) {
            if (interstitialAd.isInterstitialAdReady()) { //有无广告
                // Replaces the logging listener from initInterstitial for this instance, so that
                // listener's reload-on-close no longer runs after the first show.
                interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialAdShow() {
                        //广告展示
                        Logger.logInfo(LOG_TAG, "插屏显示成功");
                        if (clickListener != null) {
                            if (clickListener instanceof TimeOutListener) {
                                if (!((TimeOutListener) clickListener).hadReturned) {
                                    ((TimeOutListener) clickListener).hadReturned = true;
                                    clickListener.onSuccess("");
                                }
                            } else {
                                clickListener.onSuccess("");
                            }
                        }
                        AdReporter.getInstance().report(activity, 1051302, "", PLATFORM_NAME);
                        // Starts loading the next interstitial as soon as this one appears, so the
                        // following showInterstitial can find one ready.
                        interstitialAd.loadInterstitialAd(); //展示广告后准备再次加载广告
                    }

                    @Override
                    public void onInterstitialAdReady() {
                        //广告准备完毕
                        Logger.logInfo(LOG_TAG, "插屏准备完成");
                    }

                    @Override
                    public void onInterstitialAdFailed(String error) {
                        //广告展示失败
                        Logger.logInfo(LOG_TAG, "插屏显示失败" + error);
                        notifyFailed(clickListener, 10021);
                        AdReporter.getInstance().report(activity, 1051303, "", PLATFORM_NAME);
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        //广告点击
                        Logger.logInfo(LOG_TAG, "插屏点击");
                        clickListener.onClick(2);
                        AdReporter.getInstance().report(activity, 1051400, "", PLATFORM_NAME);
                    }

                    @Override
                    public void onInterstitialAdClose() {
                        //广告关闭
                        Logger.logInfo(LOG_TAG, "插屏关闭");
                        clickListener.onClick(1);
                        AdReporter.getInstance().report(activity, 1051502, "", PLATFORM_NAME);
                    }
                }); //广告状态监听

                interstitialAd.showInterstitialAd(activity);

                //超时
                if (clickListener != null && clickListener instanceof TimeOutListener) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean returned = ((TimeOutListener) clickListener).hadReturned;
                            notifyFailed(clickListener, 11004);
                            if (!returned) {
                                AdReporter.getInstance().report(activity, 1082101, "", LOG_TAG);
                            }
                        }
                    }, AdConfigReader.getTimeout(activity, "WZblock"));
                }
            } else {
                Logger.logInfo(LOG_TAG, "插屏未准备完成");
                interstitialAd.loadInterstitialAd(); //加载插屏广告
                notifyFailed(clickListener, 10004);
            }
        } else {
            Logger.logInfo(LOG_TAG, "插屏初始化失败");
            AdReporter2.reportBlock(PLATFORM_NAME, false);
            notifyFailed(clickListener, 10020);
        }

    }

    /**
     * Example: after onVideoAdFailed videoState is FAILED, so a not-ready call skips initVideo and
     * only reloads; only IDLE means initVideo never ran with a usable app id.
     */
    public void playVideo(Context context) {
        if (VideoAd.getInstance().isVideoReady()) {
            // Recorded here as well because a video can be ready without onVideoAdReady having
            // updated the state.
            videoState = STATE_READY;
            VideoAd.getInstance().playVideoAd();
        } else {
            if (videoState == STATE_IDLE) {
                if (context != null) {
                    initVideo(context);
                } else {
                    // Without a context initVideo cannot read the app id, so the waiting callback
                    // is failed once with a fixed message.
                    failVideoCallback(videoCallback, "\"context\" is null");
                }
            } else {
                VideoAd.getInstance().loadVideoAd();
            }
        }
    }

    public boolean isVideoReady() {
        return VideoAd.getInstance().isVideoReady();
    }

    /**
     * Looks up the current parent instead of the original container, so it works wherever the
     * banner ended up and does nothing when already detached.
     */
    public void removeBanner() {
        if (bannerView != null) {
            ViewParent parent = bannerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(bannerView);
            }
        }
    }

    /**
     * Built once with the manager and passed to the SDK by each initVideo, so every video event
     * flows through this single listener to whichever videoCallback is current.
     */
    private final VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onVideoAdClose() {
            // A closed video ends any wait, so a later ready event from the reload after
            // completion does not resend onReady.
            videoPending = false;
            Logger.logDebug(LOG_TAG, "视频关闭");
            if (videoCallback != null) {
                videoCallback.onClick(1);
            }
            AdReporter.getInstance().report(appContext, 1064502, "", PLATFORM_NAME);
        }

        @Override
        public void onVideoAdReady() {
            Logger.logDebug(LOG_TAG, "视频准备完成");

            // Only a requestVideo that found no ready ad waits for this, and only until it is
            // answered. Loads started by playVideo or after a completed video leave videoPending
            // false, so they do not call onReady again.
            if (videoCallback != null && videoPending && !videoCallback.hadReturned) {
                videoCallback.onReady();
                videoCallback.hadReturned = true;
            }
            // Cleared even when no one was waiting, so one ready event answers at most one pending
            // request.
            videoPending = false;

            videoState = STATE_READY;
        }

        @Override
        public void onVideoAdFailed(String error) {
            // Cleared before failing the callback so a later ready event cannot call onReady after
            // onFailMsg.
            videoPending = false;
            Logger.logDebug(LOG_TAG, "视频：" + error);
            // One-shot through hadReturned, so a requester already answered by onReady or the
            // timeout does not also get a failure.
            failVideoCallback(videoCallback, error);

            videoState = STATE_FAILED;
            AdReporter.getInstance().report(appContext, 1064203, "", PLATFORM_NAME);
        }

        @Override
        public void onVideoAdStart() {
            Logger.logDebug(LOG_TAG, "开始播放");
        }

        @Override
        public void onVideoAdProgress(int position, int total) {
            Logger.logDebug(LOG_TAG, "播放进度：progress" + position + ":max" + total);
        }

        @Override
        public void onVideoAdComplete() {
            Logger.logDebug(LOG_TAG, "视频播放完成");
            // Completion is sent on every finished play with no hadReturned check, since the
            // request was already answered by onReady.
            if (videoCallback != null) {
                videoCallback.onComplete();
            }
            AdReporter.getInstance().report(appContext, 1064610, "", PLATFORM_NAME);
            // Preloads the next video; videoPending is false here, so its ready event only updates
            // videoState.
            VideoAd.getInstance().loadVideoAd();
        }
    };

    /**
     * Default listener set in initInterstitial; it only logs, except that it reloads after a close
     * so an interstitial is ready again.
     */
    class InterstitialLogListener implements InterstitialAdListener {

        private InterstitialLogListener() {
        }

        @Override
        public void onInterstitialAdShow() {
            //广告展示
            Log.e("InterstitialActivity", "onInterstitialAdShow");
        }

        @Override
        public void onInterstitialAdReady() {
            //广告准备完毕
            Log.e("InterstitialActivity", "onInterstitialAdReady ");
        }

        @Override
        public void onInterstitialAdFailed(String error) {
            //广告展示失败
            Log.e("InterstitialActivity", "onInterstitialAdFailed " + error);
        }

        @Override
        public void onInterstitialAdClick() {
            //广告点击
            Log.e("InterstitialActivity", "onInterstitialAdClick");
        }

        @Override
        public void onInterstitialAdClose() {
            //广告关闭
            Log.e("InterstitialActivity", "onInterstitialAdClose ");
            // Reloads the same outer interstitialAd instance rather than creating a new one.
            interstitialAd.loadInterstitialAd(); //关闭广告后准备再次加载广告
        }
    }
}
