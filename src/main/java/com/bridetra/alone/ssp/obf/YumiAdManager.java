/*
 * Wraps one ad SDK's banner, interstitial, rewarded video, splash and native ads behind a
 * process-wide singleton. It reads placement ids from AdConfigReader, maps SDK events onto the
 * app's listener callbacks and reports outcomes through AdReporter and AdReporter2. Interstitials
 * live in per-activity InterstitialHolder objects in a static map, so a preload by
 * loadInterstitial is reused by showInterstitial. Video state is shared: loadVideo stores the
 * callback and polls readiness on a main-thread handler, then showVideo plays the ad and
 * mediaListener reports back to that same callback. Splash, interstitial and video-load timeouts
 * rely on each listener's hadReturned flag to skip late results.
 */
package com.bridetra.alone.ssp.obf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.ad.*;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.zenrimex.android.sdk.ads.publish.YumiBanner;
import com.zenrimex.android.sdk.ads.publish.YumiInterstitial;
import com.zenrimex.android.sdk.ads.publish.YumiMedia;
import com.zenrimex.android.sdk.ads.publish.YumiNative;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiBannerListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiNativeListener;
import com.zenrimex.android.sdk.ads.self.ads.s.SplashAD;
import com.zenrimex.android.sdk.ads.self.ads.s.SplashADListener;

import java.lang.ref.WeakReference;

public class YumiAdManager {

    public static final String PLATFORM_NAME = "yumi";
    private static final String LOG_TAG = "YM";
    // 后台广告位
    private static String interstitialId = "";
    /**
     * Apart from interstitialId, which is read once and kept while non-empty, these ids are
     * reloaded from AdConfigReader on every call that uses them.
     */
    private static String bannerId = "";
    private static String splashId = "";
    private static String videoId = "";
    private static String nativeId = "";

    /**
     * Created lazily by the synchronized getInstance; the constructor is private, so every caller
     * shares this one object and its ad fields.
     */
    private static YumiAdManager instance = null;

    /**
     * Each of these holds only the most recent SDK object: a new showBanner or showSplash replaces
     * the reference, and destroyVideo clears videoAd so the next load builds a new one.
     */
    private YumiBanner bannerAd;
    private YumiMedia videoAd;
    private SplashAD splashAd;
    /**
     * Set only by showVideo; mediaListener passes it to AdReporter when the video closes, and it
     * stays null until showVideo runs.
     */
    private Activity activity;
    /**
     * Owns one YumiInterstitial per activity, requested as soon as the holder is built, and
     * remembers whether that ad is ready so a show can run at once or wait. SDK events reach
     * yumiListener, which updates ready and forwards them to whichever listener showInterstitial
     * set last.
     */
    public static class InterstitialHolder {

        /**
         * MSG_INTERSTITIAL_FAIL fires 3000 ms after show(true) and fails a show that is still
         * waiting with ERROR_NO_FILL; MSG_INTERSTITIAL_SHOW is sent once the ad is prepared.
         */
        private static final int MSG_INTERSTITIAL_FAIL = 1001;
        private static final int MSG_INTERSTITIAL_SHOW = 1002;
        /**
         * True from show(true) until a handler message acts on it; the later message then finds it
         * false and does nothing, so one request ends in one show or one failure.
         */
        private boolean pendingShow = false;
        private IYumiInterstititalListener listener;
        private WeakReference<Activity> activityRef;
        private YumiInterstitial yumiInterstitial;
        private boolean ready;
        /**
         * Bound to the main looper, so the SDK show call and the listener callbacks run on the UI
         * thread whatever thread sent the message.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The timed failure only counts if the caller is still waiting; after a successful
                // show pendingShow is already false and the message is ignored.
                if (MSG_INTERSTITIAL_FAIL == msg.what) {
                    if (listener != null && pendingShow) {
                        listener.onInterstitialPreparedFailed(LayerErrorCode.ERROR_NO_FILL);
                        pendingShow = false;
                    }
                } else if (MSG_INTERSTITIAL_SHOW == msg.what) {
                    // The activity is checked again because it may have closed during the wait;
                    // instead of showing into a gone or finishing activity, the listener gets
                    // CODE_FAILED.
                    if (pendingShow && ready) {
                        if (activityRef.get() == null || activityRef.get().isFinishing()) {
                            listener.onInterstitialPreparedFailed(LayerErrorCode.CODE_FAILED);
                        } else {
                            yumiInterstitial.showInterstitial(false);
                        }
                    }
                    // Cleared whether or not the ad was shown, so the 3000 ms fail message still
                    // queued becomes a no-op.
                    pendingShow = false;

                }
            }
        };

        /**
         * Keyed by activity.hashCode(), so each activity has at most one holder; being static,
         * holders stay here across manager calls until getHolder sweeps them out.
         */
        private static SparseArray<InterstitialHolder> instances = new SparseArray<>();

        /**
         * First sweeps out holders whose activity was collected or is finishing, destroying their
         * ads, then returns the holder for activity, creating one if a placement id is configured.
         * With a null activity it only sweeps and returns null, which is how destroyInterstitial
         * uses it. With no id configured it logs, reports a failed block to AdReporter2 and
         * returns null.
         */
        public static InterstitialHolder getHolder(Activity activity) {


            if (instances.size() > 0) {
                for (int i = 0; i < instances.size(); i++) {
                    InterstitialHolder holder = instances.valueAt(i);
                    if (holder != null && !holder.isActivityAlive()) {
                        try {
                            // An exception while destroying one stale ad is swallowed so the sweep
                            // still removes that entry and goes on.
                            holder.yumiInterstitial.onDestory();
                        } catch (Exception e) {
                        }
                        // removeAt shifts later entries down one slot, so i is stepped back to
                        // visit the entry that moved in; with stale holders at 0, 1 and 2, each
                        // removal brings i back to 0.
                        instances.removeAt(i);
                        i--;
                    }
                }
            }
            InterstitialHolder holder = null;
            if (activity != null) {
                holder = instances.get(activity.hashCode());
                if (holder == null) {
                    if (ensureAdId(activity)) {
                        holder = new InterstitialHolder(activity);
                    }else {
                        Logger.info(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玉米插屏广告位");
                        AdReporter2.reportBlock(YumiAdManager.PLATFORM_NAME,false);
                    }
                }
            }
            return holder;
        }

        /**
         * Reads AdConfigReader only while the id is still empty; once set, the id is reused for
         * every later holder in the process.
         */
        private static boolean ensureAdId(Activity activity) {
            if (TextUtils.isEmpty(interstitialId)) {
                interstitialId = AdConfigReader.getInterstitialId(activity);
            }
            return !TextUtils.isEmpty(interstitialId);
        }

        /**
         * The ad is requested right away, so a holder made by loadInterstitial is already loading
         * before any show. yumiListener is a field initializer and is therefore assigned before
         * this body runs, even though it is declared further down. The listener is set before the
         * request, and put replaces any holder stored under the same hash.
         */
        InterstitialHolder(Activity activity) {
            this.yumiInterstitial = new YumiInterstitial(activity, interstitialId,true);
            final int hash = activity.hashCode();
            yumiInterstitial.setInterstitialEventListener(yumiListener);
            this.activityRef = new WeakReference<>(activity);
            yumiInterstitial.requestYumiInterstitial();

            instances.put(hash, this);
        }

        /**
         * Replaces the previous listener, so only the latest showInterstitial call hears events
         * from this holder.
         */
        public void setListener(IYumiInterstititalListener listener) {
            this.listener = listener;
        }

        /**
         * With delay false the ad is shown at once, which showInterstitial does only when isReady
         * is true. With delay true the show waits for onInterstitialPrepared, and the 3000 ms fail
         * message is restarted, so two quick calls leave one timer measured from the last call.
         */
        public void show(boolean delay) {
            if (delay) {

                pendingShow = true;
                handler.removeMessages(MSG_INTERSTITIAL_FAIL);
                handler.sendEmptyMessageDelayed(MSG_INTERSTITIAL_FAIL, 3000);
            } else {
                yumiInterstitial.showInterstitial(delay);
            }
        }

        /**
         * Also the sweep test in getHolder: a holder failing it has its ad destroyed there.
         */
        public boolean isActivityAlive() {
            return activityRef.get() != null && !activityRef.get().isFinishing();
        }

        public boolean isReady() {
            return ready;
        }

        /**
         * ready is cleared on click, close, exposure and failure, so after one display a later
         * show waits for the next prepared event.
         */
        public IYumiInterstititalListener yumiListener = new IYumiInterstititalListener() {
            @Override
            public void onInterstitialClicked() {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialClicked();
                }
            }

            @Override
            public void onInterstitialClosed() {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            }

            @Override
            public void onInterstitialExposure() {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialExposure();
                }
            }

            @Override
            public void onInterstitialPrepared() {
                // Logs only on the change to ready, not on repeated prepared events.
                if (!ready) {
                    Logger.debug(LOG_TAG, "插屏准备完成" + (activityRef.get() != null ? activityRef.get().getClass().getSimpleName() : ""));
                }
                ready = true;
                // A waiting show is finished through the handler rather than here, so the activity
                // check and the pendingShow reset run on the main thread.
                if (pendingShow) {
                    handler.sendEmptyMessage(MSG_INTERSTITIAL_SHOW);

                }
                if (listener != null) {
                    listener.onInterstitialPrepared();
                }

            }

            @Override
            public void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode) {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialPreparedFailed(layerErrorCode);
                }
            }
        };

    }

    private YumiAdManager() {

    }

    /**
     * 获取玉米广告（调度类）实例
     * 全局同一个
     */
    public static synchronized YumiAdManager getInstance() {
        if (instance == null) {
            instance = new YumiAdManager();
        }
        return instance;
    }

    /**
     * Reloads the video id each time. With no id, videoAd stays null, and loadVideo and showVideo
     * then report an initialization failure. Otherwise mediaListener is attached before the first
     * request.
     */
    public void initVideo(final Activity activity) {
        videoId = AdConfigReader.getVideoId(activity);
          if(TextUtils.isEmpty(videoId)){
              Logger.info(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玉米视频广告位");
          }else {
              videoAd = new YumiMedia(activity, videoId);
              videoAd.setMediaEventListner(mediaListener);
              videoAd.requestYumiMedia();
          }

    }

    /**
     * With no splash id the listener fails with 10040 at once. Otherwise a SplashAD is built at
     * full screen size into splashLayout, and its events are mapped to listener calls: click as
     * onClick(2), close as onClick(1), show as onSuccess, failure as code 10041 through
     * notifyFailed.
     */
    public void showSplash(final Activity activity, ViewGroup splashLayout, final ViewClickListener listener) {
        splashId = AdConfigReader.getSplashId(activity);
        if(TextUtils.isEmpty(splashId)){
            Logger.info(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玉米开屏广告位");
            listener.onFailed(10040);
            AdReporter2.reportSplash(YumiAdManager.PLATFORM_NAME,false);
        }else {
            splashAd = new SplashAD(activity, splashId, splashLayout, ScreenInfo.getScreenWidth(activity),
                    ScreenInfo.getScreenHeight(activity), new SplashADListener() {
                @Override
                public void onSplashClick() {
                    Logger.info(LOG_TAG, "开屏点击");
                    listener.onClick(2);
                    AdReporter.getInstance().report(activity, 1062400, splashId, PLATFORM_NAME);
                }

                @Override
                public void onSplashClose() {
                    Logger.info(LOG_TAG, "开屏关闭");
                    listener.onClick(1);
                    AdReporter.getInstance().report(activity, 1062503, splashId,PLATFORM_NAME);
                }

                @Override
                public void onSplashFailed(String message) {
                    Logger.info(LOG_TAG, "玉米广告展示失败" + message);
                    AdReporter2.reportSplash(YumiAdManager.PLATFORM_NAME,false);
                    notifyFailed(listener, 10041);
                    AdReporter.getInstance().report(activity, 1062303, splashId,PLATFORM_NAME);
                }

                @Override
                public void onSplashShow() {
                    Logger.info(LOG_TAG, "开屏展示成功");
                    AdReporter2.reportSplash(YumiAdManager.PLATFORM_NAME,true);
                    // Same guard as notifyFailed: a TimeOutListener already answered by the
                    // timeout gets no late success, while other listener types always hear it.
                    if (listener != null) {
                        if (listener instanceof TimeOutListener) {
                            if (!((TimeOutListener) listener).hadReturned) {
                                ((TimeOutListener) listener).hadReturned = true;
                                listener.onSuccess("");
                            }
                        } else {
                            listener.onSuccess("");
                        }
                    }
                    Log.i("tag", "开屏展示");
                    AdReporter.getInstance().report(activity, 1062302, splashId,PLATFORM_NAME);

                }
            });

            // The timeout reports to AdReporter only if nothing has answered yet, then calls
            // notifyFailed with 11004, which also does nothing once hadReturned is set; the delay
            // comes from AdConfigReader under "YMsplash".
            if (listener != null && listener instanceof TimeOutListener) {
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((TimeOutListener) listener).hadReturned) {
                            AdReporter.getInstance().report(activity, 1082100, splashId, "YM");
                        }
                        notifyFailed(listener, 11004);
                    }
                }, AdConfigReader.getTimeout(activity, "YMsplash"));
            }
        }

    }

    /**
     * entity.getPostion() picks the report codes: position 2 uses the codes starting 1020, any
     * other position those starting 1040, for a missing id, click, close, exposure and load
     * failure alike. A missing id fails the listener with 10030; a load failure fails it with
     * 10031.
     */
    public void showBanner(final Activity activity, final FrameLayout adLayout, final ViewClickListener listener, final ViewEntity entity) {
        bannerId = AdConfigReader.getBannerId(activity);
        if(TextUtils.isEmpty(bannerId)){
            Logger.info(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玉米横幅广告位");
            listener.onFailed(10030);
            if (entity.getPostion() == 2) {
                AdReporter.getInstance().report(activity, 1020303, bannerId,PLATFORM_NAME);
            } else {
                AdReporter.getInstance().report(activity, 1040303, bannerId,PLATFORM_NAME);
            }
            AdReporter2.reportBanner(PLATFORM_NAME,false);
        } else{
            // The banner goes into adLayout with automatic sizing and fixed channel and version
            // strings; its event listener is attached before requestYumiBanner, and resumeBanner
            // follows the request.
            bannerAd = new YumiBanner(activity, bannerId, false);
            bannerAd.setBannerContainer(adLayout, AdSize.BANNER_SIZE_AUTO,true);
            bannerAd.setChannelID("bridetra");
            bannerAd.setVersionName("3.1.3");
            bannerAd.setBannerEventListener(new IYumiBannerListener() {
                @Override
                public void onBannerClicked() {
                    Logger.info(LOG_TAG, "Banner点击");
                    listener.onClick(2);
                    if (entity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020400, bannerId,PLATFORM_NAME);
                    } else {
                        AdReporter.getInstance().report(activity, 1040400, bannerId,PLATFORM_NAME);
                    }
                }

                @Override
                public void onBannerClosed() {
                    Logger.info(LOG_TAG, "Banner关闭");
                    listener.onClick(1);
                    if (entity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020502, bannerId,PLATFORM_NAME);
                    } else {
                        AdReporter.getInstance().report(activity, 1040502, bannerId,PLATFORM_NAME);
                    }
                }

                @Override
                public void onBannerExposure() {
                    // A container the caller kept hidden is made visible only once an ad is
                    // actually exposed.
                    if (adLayout.getVisibility() != View.VISIBLE) {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    Logger.info(LOG_TAG, "BannerSuccess");
                    AdReporter2.reportBanner(PLATFORM_NAME,true);
                    listener.onSuccess("");

                    if (entity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020302, bannerId,PLATFORM_NAME);
                    } else {
                        AdReporter.getInstance().report(activity, 1040302, bannerId,PLATFORM_NAME);
                    }

                }

                @Override
                public void onBannerPrepared() {
                    Logger.info(LOG_TAG, "banner准备完成");
                }

                @Override
                public void onBannerPreparedFailed(LayerErrorCode layerErrorCode) {
                    Logger.info(LOG_TAG, "失败" + layerErrorCode);
                    AdReporter2.reportBanner(PLATFORM_NAME,false);
                    listener.onFailed(10031);

                    if (entity.getPostion() == 2) {
                        AdReporter.getInstance().report(activity, 1020303, bannerId,PLATFORM_NAME);
                    } else {
                        AdReporter.getInstance().report(activity, 1040303, bannerId,PLATFORM_NAME);
                    }

                }
            });
            bannerAd.requestYumiBanner();
            bannerAd.resumeBanner();
        }

    }


    /**
     * With no native id the listener fails with 10050 and AdReporter2 records a failed native
     * load; otherwise a YumiNative is set up with the same fixed channel and version strings as
     * the banner and requested.
     */
    public void loadNative(Activity activity, NativeADInfo nativeADInfo, final ViewClickListener listener) {
        nativeId = AdConfigReader.getNativeId(activity);

        if(TextUtils.isEmpty(nativeId)){
            Logger.info(WanzhuanAdManager.class.getSimpleName(), "请在后台配置玉米原生广告位");
            listener.onFailed(10050);
            AdReporter2.reportNative(PLATFORM_NAME,false);
        }else {
            YumiNative yumiNative = new YumiNative(activity, nativeId);
            yumiNative.setChannelID("bridetra"); //设置渠道号
            yumiNative.setVersionName("3.1.3"); //设置版本号
            yumiNative.setNativeEventListener(new IYumiNativeListener() {
                @Override
                public void onLayerClick() {

                }

                @Override
                public void onLayerFailed(LayerErrorCode layerErrorCode) {
                }

                @Override
                public void onLayerPrepared(int adsize) {

                }
            });
            yumiNative.requestYumiNative();

        }

    }

    /**
     * Builds the video ad on demand, stores listener as the shared callback, and answers onReady
     * at once if the ad is already prepared. Otherwise it starts polling: a first check after 500
     * ms, then up to five rechecks 2000 ms apart (see handler). A separate timeout read from
     * AdConfigReader under "YMvideo" fails the call with 11004 if nothing has answered by then.
     */
    public void loadVideo(Activity activity, CallBackListener listener) {

        if (videoAd == null) {
            initVideo(activity);

        }
        if (videoAd == null) {
            listener.onFailMsg("视频初始化失败");
            return;
        }

        // Stored before any answer so the polling handler and mediaListener report to this caller;
        // a later loadVideo replaces it.
        callback = listener;
        if(videoAd.isMediaPrepared()){
            Logger.debug(LOG_TAG,"视频以备好");
            listener.hadReturned = true;
            listener.onReady();
        }else {
            Logger.debug(LOG_TAG,"视频准备中");
            // A poll left over from an earlier load is dropped so only one chain of checks runs at
            // a time.
            handler.removeMessages(MSG_CHECK_VIDEO);
            Message msg = handler.obtainMessage();
            msg.what = MSG_CHECK_VIDEO;
            msg.arg1 = 0;
            handler.sendMessageDelayed(msg,500);
        }
       if(listener!=null){
           timeoutHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   if(listener!=null&& !listener.hadReturned){
                       listener.onFailed(11004);
                       listener.hadReturned = true;
                       AdReporter.getInstance().report(activity, 1082102, "", "YM");
                   }
               }
           }, AdConfigReader.getTimeout(activity, "YMvideo"));
       }


    }

    /**
     * Runs the splash, interstitial and video-load timeouts on the main thread; nothing removes
     * them once posted, so each one runs and relies on hadReturned to stay silent after an answer.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Delivers a failure once: a TimeOutListener is failed only if it has not had a result yet,
     * with the flag set before the call; other ViewClickListener types are failed every time, and
     * a null listener is ignored.
     */
    private void notifyFailed(ViewClickListener listener, int errorCode) {
        if (listener != null) {
            if (listener instanceof TimeOutListener) {
                if (!((TimeOutListener) listener).hadReturned) {
                    ((TimeOutListener) listener).hadReturned = true;
                    listener.onFailed(errorCode);
                }
            } else {
                listener.onFailed(errorCode);
            }
        }
    }

    /**
     * Shows the video only if it is already prepared; otherwise fails with 10011, or with 10012
     * when no video ad exists. Unlike showVideo, it does not look at the status showMedia returns
     * and does not set the activity used for close reporting.
     */
    public void playVideo(Activity activity, ViewClickListener listener) {

        if(videoAd !=null ){
            if(videoAd.isMediaPrepared()){
                Logger.info(LOG_TAG,"视频准备完成");
                videoAd.showMedia();
            }else {
                Logger.info("","视频未准备完成");
                listener.onFailed(10011);
            }
        }else {
            Logger.info("","玉米视频未初始化");
            listener.onFailed(10012);
        }


    }

    /**
     * Acts only on the banner from the latest showBanner call.
     */
    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.dismissBanner();
        }
    }

    /**
     * Forwards video events to whichever CallBackListener loadVideo stored last: click as
     * onClick(2), close as onClick(1), exposure as onSuccess, reward as onComplete. Exposure sets
     * hadReturned, so the loadVideo timeout and the polling stay silent afterwards.
     */
    private IYumiMediaListener mediaListener = new IYumiMediaListener() {
        @Override
        public void onMediaClicked() {
            if(callback!=null) {
                callback.onClick(2);
            }

        }

        @Override
        public void onMediaClosed() {
            if(callback!=null){
                callback.onClick(1);
            }
            // activity here is the one saved by showVideo.
            AdReporter.getInstance().report(activity, 1064502, "",PLATFORM_NAME);
        }

        @Override
        public void onMediaExposure() {
            if(callback!=null)  {
                callback.onSuccess("");
                callback.hadReturned =true;
            }
        }

        @Override
        public void onMediaIncentived() {
            if(callback!=null) {
                callback.onComplete();
            }
        }
    };

    /**
     * Gets or creates the holder for this activity, points its listener at handlers for this call,
     * then shows at once if ready or waits up to 3000 ms for the ad to prepare. A null holder
     * fails with 10020. A load failure fails with 10021, and so do the holder's no-fill timeout
     * and a closed activity, since both arrive as onInterstitialPreparedFailed.
     */
    public void showInterstitial(final Activity activity, final ViewClickListener listener) {
        InterstitialHolder holder = InterstitialHolder.getHolder(activity);

        if (holder != null) {
            holder.setListener(new IYumiInterstititalListener() {
                @Override
                public void onInterstitialClicked() {
                    Logger.info(LOG_TAG, "插屏点击");
                    listener.onClick(2);
                    AdReporter.getInstance().report(activity, 1051400, "",PLATFORM_NAME);
                }

                @Override
                public void onInterstitialClosed() {
                    Logger.info(LOG_TAG, "插屏关闭");
                    listener.onClick(1);
                    AdReporter.getInstance().report(activity, 1051502, "",PLATFORM_NAME);
                }

                @Override
                public void onInterstitialExposure() {
                    Logger.info(LOG_TAG, "插屏展示成功");
                    AdReporter2.reportBlock(PLATFORM_NAME, true);
                    if (listener != null) {
                        if (listener instanceof TimeOutListener) {
                            if (!((TimeOutListener) listener).hadReturned) {
                                ((TimeOutListener) listener).hadReturned = true;
                                listener.onSuccess("");
                            }
                        } else {
                            listener.onSuccess("");
                        }
                    }
                    AdReporter.getInstance().report(activity, 1051302, "",PLATFORM_NAME);

                }

                @Override
                public void onInterstitialPrepared() {
                    Logger.info(LOG_TAG, "插屏物料准备完毕");
                }

                @Override
                public void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode) {
                    AdReporter2.reportBlock(PLATFORM_NAME, false);
                    Logger.info(LOG_TAG, "插屏物料准备失败：" + layerErrorCode.getMsg());
                    notifyFailed(listener, 10021);
                    AdReporter.getInstance().report(activity, 1051303, "",PLATFORM_NAME);
                }
            });
            if (holder.isReady()) {
                holder.show(false);
            } else {
                holder.show(true);
            }


            // A second timeout, read under "YMblock", fails with 11004; whichever of it or a real
            // result comes first sets hadReturned, and the other is skipped.
            if (listener != null && listener instanceof TimeOutListener) {
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((TimeOutListener) listener).hadReturned) {
                            AdReporter.getInstance().report(activity, 1082101, "", "YM");
                        }
                        notifyFailed(listener, 11004);
                    }
                }, AdConfigReader.getTimeout(activity, "YMblock"));
            }
        } else {
            // YM: 插屏初始化失败
            Logger.info(LOG_TAG, "插屏初始化失败");

            AdReporter2.reportBlock(PLATFORM_NAME, false);
            notifyFailed(listener, 10020);
        }
    }

    /**
     * Shared by loadVideo, showVideo, mediaListener and the polling handler. showVideo reports
     * only to it, so when loadVideo has not run, showVideo's failures reach no one, because
     * notifyFail ignores null.
     */
    private CallBackListener callback;

    /**
     * Preloads by creating the holder, whose constructor requests the ad; if this activity already
     * has a holder, nothing new is requested.
     */
    public void loadInterstitial(Activity activity) {
        InterstitialHolder.getHolder(activity);
    }


    /**
     * Records activity for close reporting, builds the ad if needed, and plays it only when
     * prepared. The status from showMedia decides the outcome: REACH_MAX_REWARD or NOT_PREPARED
     * become failure messages on callback, and anything else is only logged, with the result
     * coming later through mediaListener.
     */
    public void showVideo(Activity activity) {

        this.activity =activity;
        if (videoAd == null) {
            initVideo(activity);
        }
        if (videoAd == null) {
            notifyFail(callback, "视频初始化失败");
            return;
        }
        if(videoAd.isMediaPrepared()){
            MediaStatus ms = videoAd.showMedia();
            if(MediaStatus.REACH_MAX_REWARD == ms){
                notifyFail(callback, "视频播放失败:"+MediaStatus.REACH_MAX_REWARD);
            }else if(MediaStatus.NOT_PREPARED == ms){
                notifyFail(callback, "视频未准备完成");
            }else {
                Logger.debug(LOG_TAG, "调用玉米视频播放"+ms);
             }
        }else  {
            notifyFail(callback,"视频未准备完成");
            Logger.debug(LOG_TAG,"玉米视频 准备失败");
        }
    }

    /**
     * Counterpart of notifyFailed for CallBackListener: it always honours hadReturned and passes a
     * text message instead of a code.
     */
    private void notifyFail(CallBackListener l, String msg) {
        if(l!=null && !l.hadReturned){
            l.hadReturned = true;
            l.onFailMsg(msg);
        }
    }

    public boolean isVideoReady() {
        return  videoAd!=null && videoAd.isMediaPrepared();
    }

    public void destroyBanner(){
        if(bannerAd!=null){
            bannerAd.onDestroy();
        }
    }

    /**
     * Passing null makes getHolder only sweep: holders whose activity is gone or finishing have
     * their ads destroyed and are removed, while holders of live activities are kept.
     */
    public void destroyInterstitial(){
        InterstitialHolder.getHolder(null);
    }

    public void destroyVideo(){
        if(videoAd!=null){
            videoAd.onDestory();
            // A later load or show builds a new one.
            videoAd = null;
        }
    }

    public void destroySplash(){
        if(splashAd!=null){
            splashAd.destory();
        }
    }

    /**
     * Poll message id; arg1 carries how many checks have already found the ad unprepared.
     */
    private final int MSG_CHECK_VIDEO = 1;

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Polling stops quietly once the callback or the ad is null, for example after
            // destroyVideo clears videoAd.
            if(msg.what==MSG_CHECK_VIDEO&& callback != null && videoAd!=null ){
                if(videoAd.isMediaPrepared()){
                    Logger.debug(LOG_TAG,"视频准备成功");
                    // Only a caller that got no answer yet, the timeout included, hears it.
                    if (!callback.hadReturned) {
                        callback.hadReturned = true;
                        callback.onReady();
                    }

                }else{
                    // Checks run with arg1 0 at 500 ms, then 1 to 5 at 2500, 4500, 6500, 8500 and
                    // 10500 ms. If the ad is still unprepared at arg1 5, the caller is failed and
                    // a new request starts through the same mediaListener, so a later loadVideo
                    // can find it prepared.
                    if(msg.arg1 <5){
                        Message checkVideo = handler.obtainMessage();

                        checkVideo.what = MSG_CHECK_VIDEO;
                        checkVideo.arg1 = msg.arg1 + 1;
                        handler.sendMessageDelayed(checkVideo,2000);
                        Logger.debug(LOG_TAG,"视频准备中。。。");
                    }else {
                        Logger.debug(LOG_TAG,"视频准备失败");
                        notifyFail(callback, "YM:视频准备异常");
                        videoAd.requestYumiMedia();
                    }

                }
            }
        }
    };

    /**
     * Only logs each splash event under the tag "tag" and forwards nothing; its constructor is
     * private, so only this class can create it.
     */
    class SplashLogListener implements SplashADListener {
        private SplashLogListener() {
        }

        @Override
        public void onSplashClick() {
            Log.i("tag", "开屏点击");
        }

        @Override
        public void onSplashClose() {
            Log.i("tag", "开屏关闭");
        }

        @Override
        public void onSplashFailed(String msg) {
            Log.i("tag", "开屏失败:" + msg);
        }

        @Override
        public void onSplashShow() {
            Log.i("tag", "开屏展示");
        }

    }


}
