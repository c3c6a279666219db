/*
 * Shows one ad SDK's splash, banner, interstitial and rewarded-video ads inside a host activity,
 * and turns the SDK's events into calls on the caller's listener and into reports. Each public
 * request first runs initSdk, then reads the app key and the slot key for that ad type from
 * AdConfigReader, and fails with a numeric code when either key is empty. Otherwise it finds or
 * creates a per-activity holder, kept in a static SparseArray keyed by the activity's hashCode,
 * that wraps the SDK ad object and its listener. Holders answer through onSuccess/onReady, onClick
 * and onFailed/onFailMsg. For listeners that carry a hadReturned flag, a delayed main-thread
 * runnable fails the request if no answer has been given in time, and the flag makes sure only the
 * first answer is delivered.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.afk.client.ads.ADApplication;
import com.afk.client.ads.ADSDK;
import com.afk.client.ads.AYAdParams;
import com.afk.client.ads.AdEventListener;
import com.afk.client.ads.BannerAd;
import com.afk.client.ads.InterstitialAd;
import com.afk.client.ads.SplashAd;
import com.afk.client.ads.inf.BannerAdListener;
import com.afk.client.ads.inf.InterstitialAdListener;
import com.afk.client.ads.inf.SplashAdListener;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.lang.ref.WeakReference;

public class AdManager {
    /**
     * Static key fields are shared by every call and every instance. appKey is read once and kept
     * while it is non-empty. The slot keys are re-read on each request, except nativeKey, and the
     * timeout runnables read them when they fire rather than when they are posted.
     */
    private static String appKey;
    private static String splashKey;
    private static String videoKey;
    private static String bannerKey;
    private static String blockKey;
    private static String nativeKey;

    /**
     * Eager singleton used by the holders to reach notifyFailed and notifyFailMsg. The constructor
     * is public, so other instances can exist; each has its own handler but shares the static keys
     * and holder maps.
     */
    private static final AdManager INSTANCE = new AdManager();
    private static final String TAG = "YZ";

    /**
     * Bound to the main looper, so timeout runnables run on the UI thread whichever thread made
     * the request.
     */
    private Handler mainHandler;

    private static final boolean DEBUG = false;

    public AdManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Plays the rewarded video for the activity. An existing holder is shown directly. A new
     * holder is created with a null callback, so failures from its load or show reach only the
     * reporters and not any caller.
     */
    public void loadVideo(final Activity activity) {
        initSdk(AdManager3.getInstance().application);
        final VideoHolder holder = VideoHolder.findByActivity(activity);
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }

        // Re-read on every call so the latest configured slot is used. The static value is also
        // what a pending showVideo timeout reports.
        videoKey = AdConfigReader.getString(activity, "yz_video_key");
        if (TextUtils.isEmpty(videoKey)) {
            // With no slot key, only an existing holder's callback hears about the failure. When
            // there is no holder, nothing is called or reported.
            if (holder != null && holder.callback != null) {
                holder.callback.onFailMsg("seat_id is null");
                AdReporter2.reportVideo("yezi",false);
            }
        } else {
            VideoHolder videoHolder = holder;
            // a freshly created holder has to load before it can play
            if (videoHolder == null) {
                videoHolder = VideoHolder.create(activity, appKey, videoKey, null);
                videoHolder.load(activity);
            }
            videoHolder.show(activity);
        }
    }

    /**
     * Prepares, but does not play, a rewarded video and answers the listener with onReady or
     * onFailMsg. Failure messages are "视频初始化失败" for no app key, "code:10012" for no slot key, and
     * "code:11004" for a timeout; loadVideo later plays the cached video.
     */
    public void showVideo(final Activity activity, final CallBackListener listener) {
        initSdk(AdManager3.getInstance().application);

        //请求之前，先取出自定义的appKey
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }
        //如果appKey为空，回调错误信息给游戏
        if (TextUtils.isEmpty(appKey)) {
            notifyFailMsg(listener, "视频初始化失败");
            AdReporter2.reportVideo("yezi",false);
        } else {
            videoKey = AdConfigReader.getString(activity, "yz_video_key");
            if (TextUtils.isEmpty(videoKey)) {
                notifyFailMsg(listener, "code:10012");
                AdReporter2.reportVideo("yezi",false);
            } else {
                // A holder already present for this activity keeps the slot key it was created
                // with, even if the configured key has since changed.
                VideoHolder holder = VideoHolder.findByActivity(activity);
                if (holder == null) {
                    holder = VideoHolder.create(activity, appKey, videoKey, listener);
                }
                // This must come before load. When a video is already cached, load answers the
                // callback synchronously.
                holder.setCallback(listener);
                holder.load(activity);
                if (listener != null) {
                    // fail with a timeout if no answer reached the listener in time
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (!listener.hadReturned) {
                                notifyFailMsg(listener, "code:11004");
                                // The timeout event is reported only when the timer itself fails
                                // the request. A request already answered produces no timeout
                                // report.
                                AdReporter.getInstance().report(activity,1082102,videoKey,"YZ");
                            }
                        }
                    }, AdConfigReader.getTimeout(activity,"YZvideo"));
                }
            }
        }
    }

    /**
     * Answers a CallBackListener at most once and accepts null. The flag is set before onFailMsg
     * runs, so a second failure arriving from inside that callback, or a later timeout, is
     * dropped. For example, an onNetRequestError followed by the timer gives a single onFailMsg.
     */
    private void notifyFailMsg(CallBackListener listener, String msg) {
        if (listener == null || listener.hadReturned) {
            return;
        }
        listener.hadReturned = true;
        listener.onFailMsg(msg);
    }

    /**
     * Shows an interstitial, failing with 11003 when there is no app key and 10020 when there is
     * no slot key. An existing holder for the activity is reused with the new listener, so only
     * one interstitial ad object exists per activity.
     */
    public void showInterstitial(final Activity activity, final ViewClickListener listener) {
        initSdk(AdManager3.getInstance().application);
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }
        if (TextUtils.isEmpty(appKey)) {
            AdReporter2.reportBlock("yezi",false);
            notifyFailed(listener, 11003);
        } else {
            blockKey = AdConfigReader.getString(activity, "yz_block_key");

            if (TextUtils.isEmpty(blockKey)) {
                AdReporter2.reportBlock("yezi",false);
                notifyFailed(listener, 10020);
            } else {
                InterstitialHolder holder = InterstitialHolder.findByActivity(activity);
                final InterstitialHolder h = holder == null ? InterstitialHolder.create(activity, appKey, blockKey) : holder;
                h.setListener(listener);
                h.show(activity);

                // Only a TimeOutListener has the hadReturned flag that the timeout relies on, so
                // other listener types get no timeout.
                if (listener != null && listener instanceof TimeOutListener) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read before notifyFailed, because notifyFailed sets it.
                            // If it were read afterwards, the report below could never run. If
                            // onAdPresent has already answered, the flag is true, notifyFailed
                            // does nothing and nothing is reported.
                            boolean hadReturned = ((TimeOutListener) listener).hadReturned;
                            notifyFailed(listener, 11004);
                            if (!hadReturned) {
                                AdReporter.getInstance().report(activity,1082101,blockKey,"YZ");
                            }
                        }
                    }, AdConfigReader.getTimeout(activity,"YZblock"));
                }
            }
        }
    }

    /**
     * Detaches and releases the activity's banner, if any, and drops its holder so the next
     * showBanner builds a new one.
     */
    public void destroyBanner(final Activity activity) {
        BannerHolder holder = BannerHolder.findByActivity(activity);
        if (holder != null)
            holder.destroy();
    }

    /** Releases the interstitials of activities that are finishing or destroyed. */
    public void destroyInterstitial() {
        // Walks backwards because destroy removes the current entry from the same SparseArray.
        // Going forwards would skip the entry that shifts down into index i.
        for (int i = InterstitialHolder.holders.size() - 1; i >= 0; i--) {
            if (isOver(InterstitialHolder.holders.valueAt(i).activity))
                InterstitialHolder.holders.valueAt(i).destroy();
        }
    }

    /** Releases the videos of activities that are finishing or destroyed. */
    public void destroyVideo() {
        // Same backward walk as for interstitials. VideoHolder.destroy only removes the map entry.
        for (int i = VideoHolder.holders.size() - 1; i >= 0; i--) {
            if (isOver(VideoHolder.holders.valueAt(i).activity))
                VideoHolder.holders.valueAt(i).destroy();
        }
    }

    /**
     * A holder whose activity is finishing or already destroyed counts as over and may be
     * released.
     */
    private static boolean isOver(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Shows a banner in viewGroup, failing with 11003 when there is no app key and 10030 when
     * there is no slot key. listener is called here without a null check, so callers must pass
     * one.
     */
    public void showBanner(final Activity activity, final ViewGroup viewGroup, final ViewEntity entity, final ViewClickListener listener) {
        initSdk(AdManager3.getInstance().application);
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }
        if (TextUtils.isEmpty(appKey)) {
            AdReporter2.reportBanner("yezi",false);
            listener.onFailed(11003);
        } else {
            bannerKey = AdConfigReader.getString(activity, "yz_banner_key");
            //版位ID为空，回调错误码给游戏
            if (TextUtils.isEmpty(bannerKey)) {
                AdReporter2.reportBanner("yezi",false);
                listener.onFailed(10030);
            } else {
                BannerHolder holder = BannerHolder.findByActivity(activity);

                // The ViewEntity is used only when the holder is created. A reused holder keeps
                // its original entity and slot, and ignores the arguments passed on this call.
                holder = holder == null ? BannerHolder.create(activity, appKey, bannerKey, entity) : holder;
                holder.setListener(listener);
                holder.attach(viewGroup);
            }
        }
    }

    /**
     * Only checks that the app key and the native slot key are configured, failing with 11003 or
     * 10050 and reporting through the splash reporter. Unlike the other slot keys, nativeKey is
     * kept once it is non-empty. No initSdk call is made here.
     */
    public void validateNative(final Activity activity, ViewGroup viewGroup, final ViewClickListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }
        if (TextUtils.isEmpty(appKey)) {
            AdReporter2.reportSplash("yezi",false);
            listener.onFailed(11003);
        } else {
            if (TextUtils.isEmpty(nativeKey)) {
                nativeKey = AdConfigReader.getString(activity, "yz_native_key");
            }

            if (TextUtils.isEmpty(nativeKey)) {
                AdReporter2.reportSplash("yezi",false);
                listener.onFailed(10050);
            }
        }
    }

    /**
     * Wraps one SplashAd, which is built in the constructor together with its container. There is
     * no separate show step: showSplash only finds or creates the holder. Dismissal and failure
     * both remove the holder from the map.
     */
    public static class SplashHolder {
        private String slotId;
        private Activity activity;
        private ViewClickListener listener;
        private SplashAd splashAd;
        private WeakReference<Activity> activityRef;
        /**
         * One holder per activity hashCode. Because an entry is removed on dismissal or failure, a
         * present entry means that activity's splash has not yet finished.
         */
        static SparseArray<SplashHolder> holders = new SparseArray<>();

        private final int hashKey;

        /**
         * Maps splash events to the listener: a click gives onClick(2), dismissal gives
         * onClick(1), a failure gives onFailed(10041) and display gives onSuccess(""). Each event
         * is also sent to the reporters.
         */
        private SplashAdListener adListener = new SplashAdListener() {
            @Override
            public void onAdClick() {
                Logger.log(TAG,"ad_click");
                if (listener != null) {
                    listener.onClick(2);
                }
                AdReporter.getInstance().report(activity,1062400, slotId,"yezi");
            }

            @Override
            public void onAdDismissed() {
                Logger.log(TAG,"ad_dismiss");
                if (listener != null) {
                    listener.onClick(1);
                }
                AdReporter.getInstance().report(activity,1062503, slotId,"yezi");
                destroy();
            }

            @Override
            public void onAdFailed(String s) {
                Logger.log(TAG,"ad_fail:" + s);

                // Goes through notifyFailed, so a TimeOutListener already answered by success or
                // by the timeout gets no second call.
                AdManager.getInstance().notifyFailed(listener, 10041);
                AdReporter2.reportSplash("yezi",false);
                AdReporter.getInstance().report(activity,1062303,slotId ,"yezi");
                // As on dismissal, the next showSplash builds a fresh splash.
                destroy();
            }

            @Override
            public void onAdPresent() {
                Logger.log(TAG,"ad_show");
                if (listener != null) {
                    // For a TimeOutListener only the first answer counts. If the timeout has
                    // already failed it, this success is not delivered, but the display is still
                    // reported below.
                    if (listener instanceof TimeOutListener) {
                        if (!((TimeOutListener) listener).hadReturned) {
                            ((TimeOutListener) listener).hadReturned = true;
                            listener.onSuccess("");
                        }
                    } else {
                        listener.onSuccess("");
                    }
                }
                AdReporter2.reportSplash("yezi",true);
                AdReporter.getInstance().report(activity,1062302, slotId,"yezi");
            }
        };

        public SplashHolder(Activity activity, ViewGroup viewGroup, String appKey, String slotId, final ViewClickListener listener) {
            this.slotId = slotId;
            this.listener = listener;
            this.activity = activity;
            splashAd = new SplashAd(activity, viewGroup, adListener, slotId, 5, true);

            // The key is captured once, so destroy removes the same entry that the constructor
            // added.
            this.hashKey = this.activity.hashCode();
            holders.put(hashKey, this);
        }

        public static SplashHolder findByActivity(Activity activity) {
            int key = activity.hashCode();
            return holders.get(key);
        }

        private void destroy() {
            holders.remove(hashKey);
        }

        private static SplashHolder create(Activity activity, ViewGroup viewGroup, String appKey, String slotId, ViewClickListener listener) {
            return new SplashHolder(activity, viewGroup, appKey, slotId, listener);
        }

        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Wraps one BannerAd per activity. entity.getPostion() chooses the report codes: a value of 2
     * uses one set and any other value the other. For example, a click reports 1020400 for 2 and
     * 1040400 otherwise.
     */
    public static class BannerHolder {
        private String slotId;
        private Activity activity;
        private ViewClickListener listener;
        private BannerAd bannerAd;
        private ViewEntity entity;
        private final int hashKey;
        static SparseArray<BannerHolder> holders = new SparseArray<>();
        /**
         * Banner callbacks call the listener directly and do not check hadReturned, so every event
         * reaches it.
         */
        private BannerAdListener adListener = new BannerAdListener() {
            @Override
            public void onAdClick() {
                Logger.log(TAG,"ad fail");
                if (listener != null) {
                    listener.onClick(2);
                }
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity,1020400, "","yezi");
                } else {
                    AdReporter.getInstance().report(activity,1040400, "","yezi");
                }
            }

            @Override
            public void onAdDismissed() {
                Logger.log(TAG,"ad close");
                if (listener != null) {
                    listener.onClick(1);
                }
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity,1020502, "","yezi");
                } else {
                    AdReporter.getInstance().report(activity,1040502, "","yezi");
                }
                // Dismissal releases the banner fully, so the next showBanner for this activity
                // builds a new one.
                destroy();
            }

            @Override
            public void onAdFailed(String s) {
                Logger.log(TAG,"ad fail" + s);
                // A failure does not destroy the holder, so a later showBanner for this activity
                // reattaches the same BannerAd.
                if (listener != null) {
                    listener.onFailed(10031);
                }

                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity,1020303, "","yezi");
                } else {
                    AdReporter.getInstance().report(activity,1040303, "","yezi");
                }
                AdReporter2.reportBanner("yezi",false);
            }

            @Override
            public void onAdPresent() {
                Logger.log(TAG,"ad show");
                if (listener != null) {
                    listener.onSuccess(slotId);
                }
                AdReporter2.reportBanner("yezi",true);
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity,1020302, "","yezi");
                } else {
                    AdReporter.getInstance().report(activity,1040302, "","yezi");
                }
            }
        };

        public BannerHolder(Activity activity, String appKey, String slotId, ViewEntity entity) {
            this.slotId = slotId;
            this.entity = entity;
            this.activity = activity;
            this.bannerAd = new BannerAd(activity, slotId, -1, -1, adListener);
            this.hashKey = this.activity.hashCode();
            holders.put(this.hashKey, this);
        }

        public static BannerHolder findByActivity(Activity activity) {
            int key = activity.hashCode();
            return holders.get(key);
        }

        /**
         * Detaching is wrapped in its own try, so any exception while removing the view is
         * swallowed and bannerAd.destroy and the map removal still run.
         */
        private void destroy() {
            if (bannerAd != null) {
                try {
                    ViewGroup viewParent = (ViewGroup) bannerAd.getBannerView().getParent();
                    if (viewParent != null) {
                        viewParent.removeView(bannerAd.getBannerView());
                    }
                }catch (Exception ignored){

                }
                bannerAd.destroy();
            }
            holders.remove(hashKey);
        }

        private static BannerHolder create(Activity activity, String appKey, String slotId, ViewEntity entity) {
            return new BannerHolder(activity, appKey, slotId, entity);
        }

        /**
         * Places the banner view in viewGroup and makes the container visible. With no current
         * parent, the container is cleared and the view added. With a different parent, the view
         * is detached first. When it is already in this container, nothing is changed. Clearing
         * removes any other children of the container.
         */
        public void attach(ViewGroup viewGroup) {
            if (viewGroup == null) {
                // A null container is treated as an ad failure, so the listener gets
                // onFailed(10031) and the failure is reported.
                adListener.onAdFailed("container is error");
                return;
            }
            try {
                if (bannerAd != null && bannerAd.getBannerView() != null) {
                    ViewGroup viewParent = (ViewGroup) bannerAd.getBannerView().getParent();
                    if(viewGroup.getVisibility() != View.VISIBLE){
                        viewGroup.setVisibility(View.VISIBLE);
                    }
                    if (viewParent == null) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(bannerAd.getBannerView());
                    } else if (!viewParent.equals(viewGroup)) {
                        // The view has to leave its old parent first, because addView throws for a
                        // view that already has a parent.
                        viewParent.removeView(bannerAd.getBannerView());
                        viewGroup.removeAllViews();
                        viewGroup.addView(bannerAd.getBannerView());
                    }
                } else {
                    // A missing ad or banner view, or any exception while attaching, is reported
                    // as a failure through the same listener path.
                    adListener.onAdFailed("init error");
                }
            }catch (Exception ignored){
                adListener.onAdFailed("init error");
            }
        }

        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Wraps one InterstitialAd per activity and splits showing into two steps. show plays a ready
     * ad at once, or records a pending request and starts a load. onAdReady then completes the
     * pending show. Dismissal does not destroy the holder, so later requests reuse it.
     */
    public static class InterstitialHolder {
        private String slotId;
        private Activity activity;
        private ViewClickListener listener;
        private InterstitialAd interstitialAd;
        private boolean ready = false;
        private boolean showPending = false;
        private WeakReference<Activity> activityRef;
        private final int hashKey;
        static SparseArray<InterstitialHolder> holders = new SparseArray<>();
        /**
         * Maps interstitial events to the listener: a click gives onClick(2), closing gives
         * onClick(1), a failure gives onFailed(10031) through notifyFailed, and display gives
         * onSuccess("").
         */
        private InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onAdClick() {
                Logger.log(TAG,"ad_click");
                if (listener != null) {
                    listener.onClick(2);
                }

                AdReporter.getInstance().report(activity,1051400, "","yezi");
            }

            @Override
            public void onAdDismissed() {
                Logger.log(TAG,"ad_close");
                if (listener != null) {
                    listener.onClick(1);
                }

                AdReporter.getInstance().report(activity,1051502, "","yezi");
            }

            @Override
            public void onAdFailed(String s) {
                Logger.log(TAG,"ad_fail:" + s);
                AdManager.getInstance().notifyFailed(listener, 10031);
                AdReporter2.reportBlock("yezi",false);
                AdReporter.getInstance().report(activity,1051303, "","yezi");
            }

            @Override
            public void onAdPresent() {
                Logger.log(TAG,"ad_show");

                if (listener != null) {
                    if (listener instanceof TimeOutListener) {
                        // As with the splash, a TimeOutListener already failed by its timeout does
                        // not also receive onSuccess, but the display is still reported.
                        if (!((TimeOutListener) listener).hadReturned) {
                            ((TimeOutListener) listener).hadReturned = true;
                            listener.onSuccess("");
                        }
                    } else {
                        listener.onSuccess("");
                    }
                }
                AdReporter2.reportBlock("yezi",true);
                AdReporter.getInstance().report(activity,1051302, "","yezi");
            }
            @Override
            public void onAdReady() {
                Logger.log(TAG,"ad_ready");
                // Only a show that was requested before the ad became ready is completed here. The
                // flag is cleared even when the activity has been collected, so a later ready
                // event does not show an ad nobody asked for.
                if (showPending) {
                    // The weak reference does not keep a closed activity alive while the load is
                    // pending. If the activity has been collected, the pending show is simply
                    // dropped.
                    if (activityRef != null && activityRef.get() != null) {
                        InterstitialHolder.this.show(activityRef.get());
                    }
                    showPending = false;
                }
            }
        };

        public InterstitialHolder(Activity activity, String appKey, String slotId) {
            this.slotId = slotId;
            this.activity = activity;
            this.interstitialAd = new InterstitialAd(activity, slotId, adListener);
            this.hashKey = this.activity.hashCode();
            holders.put(hashKey, this);
        }

        private void destroy() {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            holders.remove(hashKey);
        }

        public static InterstitialHolder findByActivity(Activity activity) {
            int key = activity.hashCode();
            return holders.get(key);
        }

        private static InterstitialHolder create(Activity activity, String appKey, String slotId) {
            return new InterstitialHolder(activity, appKey, slotId);
        }

        /**
         * Any exception from the SDK is swallowed, so the only answer the caller then receives is
         * its timeout, if it has one.
         */
        public void show(Activity activity) {
            try {
                if (interstitialAd != null) {
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.showAd();
                    } else {
                        // show once the ad reports it is ready
                        showPending = true;
                        activityRef = new WeakReference<>(activity);
                        interstitialAd.loadAd();
                    }
                } else {
                    // Fails the current listener, then registers a new holder for the activity in
                    // place of this one. The new holder has no listener until the next
                    // showInterstitial sets it.
                    adListener.onAdFailed("init error");
                    create(activity, "", slotId);
                }
            }catch (Exception ignored){
            }
        }

        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Holds the CallBackListener for one activity's rewarded video. The cache state is not stored
     * here: it is read from the ADSDK singleton with getAdStatus, and both load and show branch on
     * that value.
     */
    public static class VideoHolder {
        private String slotId;
        private CallBackListener callback;
        private WeakReference<Activity> activityRef;
        private final int hashKey;
        static SparseArray<VideoHolder> holders = new SparseArray<>();
        private Activity activity;
        private boolean pendingLoad;
        /**
         * Turns SDK events into callback calls. A missing ad, a network or playback error, or a
         * failed cache becomes onFailMsg through notifyFailMsg. A successful cache gives onReady,
         * closing gives onClick(1), and an unskipped completion gives onComplete.
         */
        private AdEventListener adEventListener = new AdEventListener() {
            @Override
            public void onAdExist(boolean has, long id) {
                Logger.log(TAG,has ? "有广告":"没广告");
                if (callback != null && !has) {
                    AdManager.getInstance().notifyFailMsg(callback, "AD no data");
                }
            }

            @Override
            public void onDownloadStart() {
                Logger.log(TAG,"start download");
            }

            @Override
            public void onLandingPageClose(boolean closed) {
                Logger.log(TAG,"web close");
            }

            @Override
            public void onNetRequestError(String s) {
                Logger.log(TAG,"error net :" + s);
                AdManager.getInstance().notifyFailMsg(callback, s);
                AdReporter.getInstance().report(activity,1064203, "","yezi");
            }

            @Override
            public void onVideoCached(boolean cached) {
                Logger.log(TAG,cached ? "有缓存":"没换存");

                // Only a load started by load is answered here. The flag is cleared afterwards so
                // later cache events do not answer again.
                if (pendingLoad && callback != null) {
                    if (cached) {
                        // Setting the flag before onReady stops a pending showVideo timeout from
                        // also failing this request.
                        callback.hadReturned = true;
                        callback.onReady();
                    } else {
                        AdManager.getInstance().notifyFailMsg(callback, "data error");
                    }
                    pendingLoad = false;
                }
            }

            @Override
            public void onVideoClose(int progress) {
                // Closing is passed on as onClick(1) whatever the progress value. The reward
                // decision is made only in onVideoCompletion.
                Logger.log(TAG,"colse with progress:" + progress);
                if (callback != null) {
                    callback.onClick(1);
                }

                AdReporter.getInstance().report(activity,1064502, "","yezi");
            }

            @Override
            public void onVideoCompletion(boolean skipped) {
                Logger.log(TAG,"complete" + (!skipped ? "可以发奖励":"未完成不能发"));
                // The reward callback fires only for an unskipped completion. A skipped video
                // gives no onComplete and is reported as a failure.
                if (callback != null && !skipped) {
                    callback.onComplete();
                }

                if(skipped){
                    AdReporter2.reportVideo("yezi",false);
                } else {
                    AdReporter2.reportVideo("yezi",true);
                    AdReporter.getInstance().report(activity, 1064610, "", "yezi");
                }
            }

            @Override
            public void onVideoError(String s) {
                Logger.log(TAG,"error:" + s);

                AdManager.getInstance().notifyFailMsg(callback, s);
                AdReporter.getInstance().report(activity,1064203, "","yezi");
                AdReporter2.reportVideo("yezi",false);
            }

            @Override
            public void onVideoStart() {
                Logger.log(TAG,"video start");
            }
        };


        /**
         * Each new holder re-initializes the shared ADSDK singleton with its own slot id, app id
         * and event listener, with logging switched on.
         */
        public VideoHolder(Activity activity, String appKey, String slotId, CallBackListener callback) {
            this.slotId = slotId;
            this.callback = callback;
            this.activity = activity;
            AYAdParams params = new AYAdParams();
            params.setLogSwitch(true).setmAdSlotId(slotId).setmAppId(appKey).setCloseShow(true).setAdEventListener(adEventListener);

            ADSDK.getInstance().init(activity,params);
            this.hashKey = this.activity.hashCode();
            holders.put(hashKey, this);
        }

        /**
         * Only drops the map entry; the SDK state and any cached video are left as they are.
         */
        private void destroy() {
            holders.remove(hashKey);
        }

        public static VideoHolder findByActivity(Activity activity) {
            int key = activity.hashCode();
            return holders.get(key);
        }

        private static VideoHolder create(Activity activity, String appKey, String slotId, CallBackListener listener) {
            return new VideoHolder(activity, appKey, slotId, listener);
        }

        // status 2 means a video is cached and ready to play
        private void load(final Activity activity) {
            if (ADSDK.getInstance().getAdStatus(activity) != 2) {
                ADSDK.getInstance().load(activity);
                pendingLoad = true;
            } else {
                // When the video is already cached, the callback is answered during this call,
                // which is why showVideo sets the callback before calling load.
                if (callback != null) {
                    callback.hadReturned = true;
                    callback.onReady();
                }
            }
        }

        /**
         * Playing without a cached video is routed through onVideoError, so the callback is failed
         * with "play without cache" and a video failure is reported.
         */
        public void show(Activity activity) {
            if (ADSDK.getInstance().getAdStatus(activity) == 2) {
                ADSDK.getInstance().showAdVideo(activity);
            } else {
                adEventListener.onVideoError("play without cache");
            }
        }

        public void setCallback(CallBackListener callback) {
            this.callback = callback;
        }
    }

    /**
     * Reads the app key from the application context if it is still empty, and initializes the SDK
     * on every call once a key is known. It is synchronized so concurrent requests do not
     * interleave reading and setting the shared key.
     */
    public synchronized void initSdk(Application application) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(application, "yz_app_key");
        }
        if (appKey != null)
            ADApplication.getInstance().initSDK(application, appKey, false, true);
    }

    /**
     * Starts a splash in viewGroup, failing with 11003 when there is no app key and 10040 when
     * there is no slot key. An existing holder means this activity's splash is still running, so a
     * repeated call only swaps in the new listener.
     */
    public void showSplash(final Activity activity, final ViewGroup viewGroup, final ViewClickListener listener) {
        initSdk(AdManager3.getInstance().application);
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.getString(activity, "yz_app_key");
        }
        if (TextUtils.isEmpty(appKey)) {
            AdReporter2.reportSplash("yezi",false);
            notifyFailed(listener, 11003);
        } else {
            splashKey = AdConfigReader.getString(activity, "yz_splash_key");
            if (TextUtils.isEmpty(splashKey)) {
                AdReporter2.reportSplash("yezi",false);
                notifyFailed(listener, 10040);
            } else {
                SplashHolder holder = SplashHolder.findByActivity(activity);
                holder = holder == null ? SplashHolder.create(activity, viewGroup, appKey, splashKey, listener) : holder;
                holder.setListener(listener);
                if (listener != null && listener instanceof TimeOutListener) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is again read before notifyFailed sets it, so the timeout
                            // is reported only when the splash had neither shown nor failed in
                            // time.
                            boolean hadReturned = ((TimeOutListener) listener).hadReturned;
                            notifyFailed(listener, 11004);
                            if (!hadReturned) {
                                AdReporter.getInstance().report(activity,1082100,splashKey,"YZ");
                            }
                        }
                    }, AdConfigReader.getTimeout(activity,"YZsplash"));
                }
            }
        }
    }

    // a TimeOutListener is answered only once
    private void notifyFailed(ViewClickListener listener, int code) {
        // Listeners that are not a TimeOutListener have no flag, so they receive every failure
        // passed in, including repeated ones.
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
}
