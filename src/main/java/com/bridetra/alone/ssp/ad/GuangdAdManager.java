/*
 * Loads and shows splash, banner, interstitial and native express ads from one ad SDK. It reads
 * placement keys through AdConfigReader and forwards SDK callbacks to a ViewClickListener and to
 * the AdReporter and AdReporter2 reporting calls. Each load method reads its placement key first
 * and fails at once with its own error code when that key is empty. It then fills the shared
 * static appKey if needed and creates or reuses a holder that starts the SDK load. Banner and
 * interstitial holders live in static SparseArrays keyed by the activity's hash code, so repeated
 * loads for one activity reuse one SDK object until destroy runs. For splash, interstitial and
 * native loads with a TimeOutListener, a delayed main-looper runnable races the SDK callbacks, and
 * hadReturned lets only the first success or failure reach the listener.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;

public class GuangdAdManager {

    /**
     * Used as the log tag and as the last argument of the timeout reports; every other report call
     * passes "guangd" instead.
     */
    private static final String platformTag = "GD";

    /**
     * Created eagerly and never replaced, so the static nested holders can reach notifyFailed
     * through getInstance().
     */
    private static final GuangdAdManager instance = new GuangdAdManager();
    /**
     * Shared across all formats and activities. appKey is read from config only while it is empty,
     * so the first non-empty value sticks for the process. Each placement key is re-read on every
     * load of its format, and initKeys fills only the ones still empty.
     */
    private static String appKey;
    private static String splashKey;
    private static String blockKey;
    private static String bannerKey;
    private static String nativeKey;
    /**
     * Bound to the main looper, so the timeout runnables run on the UI thread whatever thread
     * called the load method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GuangdAdManager getInstance() {
        return instance;
    }

    /**
     * Delivers onFailed at most once per TimeOutListener. The first caller to find hadReturned
     * false sets it and fires; every later success, failure or timeout sees true and stays silent.
     * Plain listeners get every failure, and a null listener is ignored.
     */
    private void notifyFailed(ViewClickListener listener, int errCode) {
        if (listener != null) {
            if (listener instanceof TimeOutListener) {
                if (!((TimeOutListener) listener).hadReturned) {
                    ((TimeOutListener) listener).hadReturned = true;
                    listener.onFailed(errCode);
                }
            } else {
                listener.onFailed(errCode);
            }
        }
    }

    /**
     * Wraps one SplashAD for one load request. Building the SplashAD with the container and the
     * callback object is the only step loadSplash takes; no separate show call is made here.
     */
    public static class SplashHolder {

        static SparseArray<SplashHolder> holders = new SparseArray<>();

        private Activity activity;

        private String placementId;

        private SplashAD splashAD;

        private ViewClickListener listener;

        private long startTime = 0;

        public SplashHolder(Activity activity, ViewGroup container, String appKey, String placementId, ViewClickListener listener) {
            this.activity = activity;
            this.placementId = placementId;
            this.listener = listener;
            // adListener is a field initializer, and those run before the constructor body, so the
            // callback passed to SplashAD is already assigned here.
            splashAD = new SplashAD(activity, container, appKey, placementId, adListener, 0);
        }

        public static SplashHolder getHolder(Activity activity) {
            int hashCode = activity.hashCode();
            return holders.get(hashCode);
        }

        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }

        private void destroy() {

        }

        private static SplashHolder create(Activity activity, ViewGroup container, String appKey, String placementId, ViewClickListener listener) {
            return new SplashHolder(activity, container, appKey, placementId, listener);
        }

        /**
         * Maps splash events onto the listener: dismiss gives onClick(1), click gives onClick(2),
         * present gives a once-only onSuccess, and no ad gives failure 10004.
         */
        private SplashADListener adListener = new SplashADListener() {

            @Override
            public void onADDismissed() {
                Logger.log(platformTag, "AD dismiss");
                if (listener != null) {
                    listener.onClick(1);
                }
                AdReporter.getInstance().report(activity, 1062503, placementId, "guangd");
            }

            @Override
            public void onADPresent() {
                Logger.log(platformTag, "AD show Success");
                if (listener != null) {
                    // Same once-only rule as notifyFailed. If the timeout already fired, a late
                    // onADPresent is still reported but does not reach the listener.
                    if (listener instanceof TimeOutListener) {
                        if (!((TimeOutListener) listener).hadReturned) {
                            ((TimeOutListener) listener).hadReturned = true;
                            listener.onSuccess(placementId);
                        }
                    } else {
                        listener.onSuccess(placementId);
                    }
                }
                AdReporter.getInstance().report(activity, 1062302, placementId, "guangd");
                AdReporter2.reportSplash("guangd", true);
            }

            @Override
            public void onADClicked() {
                Logger.log(platformTag, "Click the AD");
                if (listener != null) {
                    listener.onClick(2);
                }
                AdReporter.getInstance().report(activity, 1062400, placementId, "guangd");
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.log(platformTag, error.getErrorCode() + ":" + error.getErrorMsg());
                // Goes through notifyFailed, so if the timeout runnable already failed this
                // TimeOutListener, the SDK's own no-ad result is dropped.
                getInstance().notifyFailed(listener, 10004);
                AdReporter2.reportSplash("guangd", false);
                AdReporter.getInstance().report(activity, 1062303, placementId, "guangd");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Logger.log(platformTag, "AD show time:" + millisUntilFinished);
            }
        };

    }

    /**
     * Reads the splash key fresh on each call, builds the splash ad into the given container, and
     * arms a timeout when the listener is a TimeOutListener. viewEntity is not used on this path.
     */
    public void loadSplash(Activity activity, ViewGroup container, ViewEntity viewEntity, ViewClickListener listener) {
        splashKey = AdConfigReader.readString(activity, "gd_splash_key");
        // An empty key fails with 10040 and creates no SDK object. The failure report passes the
        // empty key as its placement id.
        if (TextUtils.isEmpty(splashKey)) {
            // key is error
            AdReporter2.reportSplash("guangd", false);
            AdReporter.getInstance().report(activity, 1062303, splashKey, "guangd");
            notifyFailed(listener, 10040);
            return;
        }
        //load gdt ad
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.readString(activity, "gd_app_key");
        }

        // The returned holder is not stored here; results reach the caller only through the
        // listener captured inside it.
        SplashHolder.create(activity, container, appKey, splashKey, listener);
        Logger.log(platformTag, "创建完成");
        if (listener != null && listener instanceof TimeOutListener) {
            //广点通闪屏加载超时
            long timeout = AdConfigReader.readTimeout(activity, "GDsplash");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    TimeOutListener timeOutListener = (TimeOutListener) listener;
                    // whether a result came back before the timeout
                    boolean returned = timeOutListener.hadReturned;

                    notifyFailed(listener, 11004);

                    if (!returned) {
                        //广点通闪屏超时上报
                        AdReporter.getInstance().report(activity, 1082100, splashKey, platformTag);
                    }

                }
            }, timeout);
        }
    }


    /**
     * One BannerView per activity, kept in holders from construction until destroy so that later
     * loadBanner calls for that activity reuse it.
     */
    public static class BannerHolder {

        static SparseArray<BannerHolder> holders = new SparseArray<>();

        private Activity activity;

        private String placementId;

        private BannerView bannerView;

        private ViewClickListener listener;

        private final int hashKey;

        private ViewEntity entity;


        /**
         * Registers itself in holders under the activity's hash code. A second holder for the same
         * activity would replace the first entry without destroying its BannerView.
         */
        public BannerHolder(Activity activity, String appKey, String placementId, ViewEntity viewEntity) {
            this.placementId = placementId;
            this.activity = activity;

            this.entity = viewEntity;
            bannerView = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, appKey, placementId);
            // 设置广告轮播时间
            bannerView.setRefresh(30);
            // The close button leads to onADClosed, which destroys this holder and removes it from
            // holders.
            bannerView.setShowClose(true);
            bannerView.setADListener(adListener);

            // Stored once so destroy removes exactly the entry this constructor added.
            hashKey = activity.hashCode();
            holders.put(hashKey, this);
        }

        public static BannerHolder getHolder(Activity activity) {
            int hashCode = activity.hashCode();
            return holders.get(hashCode);
        }


        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }

        /**
         * Detaches the view from any parent, releases the SDK banner and drops the map entry. The
         * next loadBanner for this activity then builds a new holder and BannerView.
         */
        private void destroy() {
            if (bannerView != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                }
                bannerView.destroy();
            }
            holders.remove(hashKey);
        }

        private static BannerHolder create(Activity activity, String appKey, String placementId, ViewEntity viewEntity) {
            return new BannerHolder(activity, appKey, placementId, viewEntity);
        }

        /**
         * Every report here picks one of two code sets from entity.getPostion(): value 2 uses one
         * set and any other value uses the other. The entity is the one given when the holder was
         * created.
         */
        private BannerADListener adListener = new BannerADListener() {
            @Override
            public void onADReceiv() {
                Logger.log(platformTag, "receive ad");
            }

            @Override
            public void onADExposure() {
                Logger.log(platformTag, "exposure");
                if (listener != null) {
                    // Not guarded by hadReturned; loadBanner arms no timeout, so each exposure
                    // reaches the listener.
                    listener.onSuccess(placementId);
                }
                AdReporter2.reportBanner("guangd", true);
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020302, placementId, "guangd");
                } else {
                    AdReporter.getInstance().report(activity, 1040302, placementId, "guangd");
                }
            }

            @Override
            public void onADClosed() {
                Logger.log(platformTag, "Click the close button");
                if (listener != null) {
                    listener.onClick(1);
                }
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020502, placementId, "guangd");
                } else {
                    AdReporter.getInstance().report(activity, 1040502, placementId, "guangd");
                }
                // Runs after the listener and the report, so a closed banner is fully torn down
                // and the next load starts from scratch.
                destroy();
            }

            @Override
            public void onADClicked() {
                Logger.log(platformTag, "Click the AD");
                if (listener != null) {
                    listener.onClick(2);
                }
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020400, placementId, "guangd");
                } else {
                    AdReporter.getInstance().report(activity, 1040400, placementId, "guangd");
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.log(platformTag, "left");
            }

            @Override
            public void onADOpenOverlay() {
                Logger.log(platformTag, "Open web");
            }

            @Override
            public void onADCloseOverlay() {
                Logger.log(platformTag, "Close web");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log(platformTag, adError.getErrorCode() + ":" + adError.getErrorMsg());
                if (listener != null) {
                    // Calls onFailed directly rather than notifyFailed, so a TimeOutListener's
                    // hadReturned flag is neither checked nor set here.
                    listener.onFailed(10004);
                }
                AdReporter2.reportBanner("guangd", false);
                if (entity.getPostion() == 2) {
                    AdReporter.getInstance().report(activity, 1020303, placementId, "guangd");
                } else {
                    AdReporter.getInstance().report(activity, 1040303, placementId, "guangd");
                }
            }

        };

        /**
         * Attaches the banner to container and starts a load. A null container or a missing
         * BannerView is routed to onNoAD with a locally made AdError, so the caller sees the usual
         * 10004 failure.
         */
        public void showIn(ViewGroup container) {
            // ad error
            if (container == null) {
                adListener.onNoAD(new AdError(0, "container is error"));
                return;
            }
            if (bannerView != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent == null) {
                    // With no current parent, the container is cleared first so the banner ends up
                    // its only child.
                    container.removeAllViews();
                    container.addView(bannerView);
                } else {
                    // parent exist
                    if (parent.equals(container)) {
                        // new parent is old parent
                    } else {
                        // new parent is not old parent
                        parent.removeView(bannerView);
                        // using new parent
                        container.removeAllViews();
                        // Moving to a different container removes the view from the old one first,
                        // since a View can have only one parent. When the parent is already this
                        // container, the view is left in place.
                        container.addView(bannerView);
                    }
                }
                // Both the banner and the container are forced visible, because a hidden parent
                // would keep an attached banner from showing.
                if (bannerView.getVisibility() != View.VISIBLE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // Runs on every showIn, so reusing a holder still requests a fresh banner.
                bannerView.loadAD();
            } else {
                // ad error
                adListener.onNoAD(new AdError(0, "init error"));
            }
        }

    }

    /**
     * Reads the banner key fresh, then reuses or creates this activity's BannerHolder and shows it
     * in container. No timeout is armed for banners.
     */
    public void loadBanner(Activity activity, ViewGroup container, ViewEntity viewEntity,
                           ViewClickListener listener) {

        bannerKey = AdConfigReader.readString(activity, "gd_banner_key");
        // An empty key fails with 10030, and the report code is chosen from viewEntity's position
        // the same way the holder's callbacks choose theirs.
        if (TextUtils.isEmpty(bannerKey)) {
            //gd_banner_key is error
            AdReporter2.reportBanner("guangd", false);
            if (listener != null) {
                listener.onFailed(10030);
            }
            if (viewEntity.getPostion() == 2) {
                AdReporter.getInstance().report(activity, 1020303, bannerKey, "guangd");
            } else {
                AdReporter.getInstance().report(activity, 1040303, bannerKey, "guangd");
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.readString(activity, "gd_app_key");
        }


        // An existing holder keeps the placement id and ViewEntity it was built with; only the
        // listener is swapped to the new one.
        BannerHolder holder = BannerHolder.getHolder(activity);
        if (holder == null) {
            holder = BannerHolder.create(activity, appKey, bannerKey, viewEntity);
        }
        holder.setListener(listener);
        holder.showIn(container);
    }

    /**
     * Does nothing when this activity has no banner holder.
     */
    public void destroyBanner(Activity activity) {
        BannerHolder holder = BannerHolder.getHolder(activity);
        if (holder != null) {
            holder.destroy();
        }
    }

    /** Releases the interstitials of activities that are finishing or destroyed. */
    public void destroyInterstitial() {
        // Iterates from the end because destroy removes the entry at index i, and going backward
        // keeps the indices still to visit valid. Only holders whose activity is finishing or
        // destroyed are released.
        for (int i = InterstitialHolder.holders.size() - 1; i >= 0; i--) {
            Activity activity = InterstitialHolder.holders.valueAt(i).activity;
            if (activity.isFinishing() || activity.isDestroyed()) {
                InterstitialHolder.holders.valueAt(i).destroy();
            }
        }
    }


    /**
     * Keeps one InterstitialAD per activity with a small two-flag state: adReady means a loaded ad
     * is waiting, and pendingShow means a show was requested before any ad arrived.
     */
    public static class InterstitialHolder {

        static SparseArray<InterstitialHolder> holders = new SparseArray<>();

        private Activity activity;

        private String placementId;

        private ViewClickListener listener;

        private InterstitialAD interstitialAD;

        private final int hashKey;

        /**
         * Weak, so a pending show does not keep the activity reachable; show(null) is used if it
         * has been collected.
         */
        private WeakReference<Activity> activityRef;

        /**
         * Set by onADReceive and cleared once an ad is shown, so each loaded ad is shown at most
         * once.
         */
        private boolean adReady = false;
        private boolean pendingShow = false;

        public InterstitialHolder(Activity activity, String appKey, String placementId) {
            this.placementId = placementId;
            this.activity = activity;
            interstitialAD = new InterstitialAD(activity, appKey, placementId);
            interstitialAD.setADListener(adListener);
            hashKey = activity.hashCode();
            holders.put(hashKey, this);
        }

        private void destroy() {
            if (interstitialAD != null) {
                interstitialAD.destroy();
            }
            holders.remove(hashKey);
        }

        public static InterstitialHolder getHolder(Activity activity) {
            int hashCode = activity.hashCode();
            return holders.get(hashCode);
        }

        private static InterstitialHolder create(Activity activity, String appKey, String placementId) {
            return new InterstitialHolder(activity, appKey, placementId);
        }

        /**
         * If an ad is ready it is shown now, on the given activity when non-null. Otherwise the
         * request is parked in pendingShow and activityRef. For example, the first call finds
         * adReady false, parks and loads; onADReceive then calls show again, which shows the ad
         * and loads the next one.
         */
        public void show(final Activity activity) {
            if (interstitialAD != null) {
                if (adReady) {
                    if (activity == null) {
                        interstitialAD.show();
                    } else {
                        interstitialAD.show(activity);
                    }
                    adReady = false;
                } else {
                    pendingShow = true;
                    activityRef = new WeakReference<>(activity);
                }
            } else {
                adListener.onNoAD(new AdError(0, "init error"));
            }
            // Runs after either branch, so each shown ad is followed by a load of the next, and a
            // later call can show at once.
            interstitialAD.loadAD();
        }

        /**
         * Keeps the ready and pending flags in step with SDK loads and forwards exposure, click,
         * close and failure to the listener and reports.
         */
        private InterstitialADListener adListener = new InterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.log(platformTag, "onAdReceive");
                adReady = true;
                if (pendingShow) {
                    // Cleared before calling show. Otherwise the ad that show prefetches would
                    // also be shown as soon as it arrives.
                    pendingShow = false;
                    if (activityRef != null) {
                        // activityRef.get() may return null once the activity is collected, which
                        // sends show down its no-argument path.
                        show(activityRef.get());
                    } else {
                        show(null);
                    }
                }
            }

            @Override
            public void onADExposure() {
                Logger.log(platformTag, "exposure");
                if (listener != null) {
                    if (listener instanceof TimeOutListener) {
                        if (!((TimeOutListener) listener).hadReturned) {
                            ((TimeOutListener) listener).hadReturned = true;
                            listener.onSuccess(placementId);
                        }
                    } else {
                        listener.onSuccess(placementId);
                    }
                }
                AdReporter2.reportBlock("guangd", true);
                AdReporter.getInstance().report(activity, 1051302, placementId, "guangd");
            }

            @Override
            public void onADClicked() {
                Logger.log(platformTag, "Click the AD");
                if (listener != null) {
                    listener.onClick(2);
                }
                AdReporter.getInstance().report(activity, 1051400, placementId, "guangd");
            }

            @Override
            public void onADClosed() {
                Logger.log(platformTag, "Click the close button");
                if (listener != null) {
                    listener.onClick(1);
                }
                AdReporter.getInstance().report(activity, 1051502, placementId, "guangd");
            }

            @Override
            public void onADLeftApplication() {
                Logger.log(platformTag, "left");
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.log(platformTag, error.getErrorCode() + ":" + error.getErrorMsg());
                // Uses notifyFailed, so after a timeout has already failed this TimeOutListener a
                // later no-ad result is dropped.
                getInstance().notifyFailed(listener, 10004);
                AdReporter2.reportBlock("guangd", false);
                AdReporter.getInstance().report(activity, 1051303, placementId, "guangd");
            }

            @Override
            public void onADOpened() {
                Logger.log(platformTag, "ad_open");
                AdReporter.getInstance().report(activity, 1051410, placementId, "guangd");
            }
        };

        public void setListener(ViewClickListener listener) {
            this.listener = listener;
        }

    }

    /**
     * Reads the interstitial key fresh, reuses or creates this activity's holder, asks it to show,
     * and arms a timeout when the listener is a TimeOutListener.
     */
    public void loadInterstitial(Activity activity, final ViewEntity viewEntity,
                                 final ViewClickListener listener) {
        blockKey = AdConfigReader.readString(activity, "gd_block_key");
        // An empty key fails with 10020 and creates no holder.
        if (TextUtils.isEmpty(blockKey)) {
            // key is error
            AdReporter2.reportBlock("guangd", false);
            notifyFailed(listener, 10020);
            AdReporter.getInstance().report(activity, 1051303, blockKey, "guangd");
            return;
        }
        //load gdt ad
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.readString(activity, "gd_app_key");
        }
        // A reused holder keeps the placement id it was created with, even if the config key has
        // changed since.
        InterstitialHolder holder = InterstitialHolder.getHolder(activity);
        if (holder == null) {
            holder = InterstitialHolder.create(activity, appKey, blockKey);
        }
        holder.setListener(listener);
        // Called before the timeout is posted. If an ad was already ready it may be shown now, and
        // the later timeout then finds hadReturned set once exposure is reported.
        holder.show(activity);
        if (listener != null && listener instanceof TimeOutListener) {
            //广点通插屏加载超时
            long timeout = AdConfigReader.readTimeout(activity, "GDblock");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimeOutListener timeOutListener = (TimeOutListener) listener;
                    // whether a result came back before the timeout
                    boolean returned = timeOutListener.hadReturned;
                    notifyFailed(listener, 11004);
                    if (!returned) {
                        //广点通插屏超时上报
                        AdReporter.getInstance().report(activity, 1082101, blockKey, platformTag);
                    }

                }
            }, timeout);
        }

    }


    /**
     * Fills each static key only while it is empty, so calling it after a load keeps the keys
     * already read. It is the only synchronized method; the load methods write the same fields
     * without a lock.
     */
    public synchronized void initKeys(Context context) {

        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.readString(context, "gd_app_key");
        }

        if (TextUtils.isEmpty(bannerKey)) {
            bannerKey = AdConfigReader.readString(context, "gd_banner_key");
        }

        if (TextUtils.isEmpty(blockKey)) {
            blockKey = AdConfigReader.readString(context, "gd_block_key");
        }

        if (TextUtils.isEmpty(splashKey)) {
            splashKey = AdConfigReader.readString(context, "gd_splash_key");
        }

        if (TextUtils.isEmpty(nativeKey)) {
            nativeKey = AdConfigReader.readString(context, "gd_native_key");
        }
    }

    /**
     * The native view currently attached to a container, if any; the next onADLoaded destroys it
     * before placing a new one.
     */
    NativeExpressADView nativeAdView;

    /**
     * Builds a new NativeExpressAD on every call, requests one ad, and puts the first view
     * returned into nativeAdInfo.container. A timeout is armed when the listener is a
     * TimeOutListener.
     */
    public void loadNative(final Activity activity, final NativeADInfo nativeAdInfo, final ViewClickListener listener) {
        nativeKey = AdConfigReader.readString(activity, "gd_native_key");
        // An empty key fails with 10050 before any SDK object is created.
        if (TextUtils.isEmpty(nativeKey)) {
            AdReporter2.reportNative("guangd", false);
            AdReporter.getInstance().report(activity, 1072303, nativeKey, "guangd");
            notifyFailed(listener, 10050);
            return;
        }
        //load gdt ad
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdConfigReader.readString(activity, "gd_app_key");
        }
        // -1: full width, -2: height fitted to the content
        int width = -1;
        int height = -2;
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, height), appKey, nativeKey,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log(platformTag, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        notifyFailed(listener, 10004);
                        AdReporter2.reportNative("guangd", false);
                        AdReporter.getInstance().report(activity, 1072303, nativeKey, "guangd");
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The previous view is destroyed even if the new one cannot be placed, so
                        // at most one native view from this manager stays live.
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }
                        // Uses the same 10050 code as a missing key when there is no container to
                        // place the ad in.
                        if (nativeAdInfo == null || nativeAdInfo.container == null) {
                            notifyFailed(listener, 10050);
                        } else {
                            if (nativeAdInfo.container.getVisibility() != View.VISIBLE) {
                                nativeAdInfo.container.setVisibility(View.VISIBLE);
                            }
                            // Clears the container so the ad view ends up its only child.
                            if (nativeAdInfo.container.getChildCount() > 0) {
                                nativeAdInfo.container.removeAllViews();
                            }
                            nativeAdView = list.get(0);
                            nativeAdInfo.container.addView(nativeAdView);
                            // Rendering is started only after the view is attached to the
                            // container.
                            nativeAdView.render();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        // NO - OP
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        // NO - OP
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Logger.log(platformTag, "exposure");
                        if (listener != null) {
                            if (listener instanceof TimeOutListener) {
                                if (!((TimeOutListener) listener).hadReturned) {
                                    ((TimeOutListener) listener).hadReturned = true;
                                    // Reports the native placement key as the success id, matching
                                    // how the other formats pass their placement id.
                                    listener.onSuccess(nativeKey);
                                }
                            } else {
                                listener.onSuccess(nativeKey);
                            }
                        }
                        AdReporter2.reportNative("guangd", true);
                        AdReporter.getInstance().report(activity, 1072302, nativeKey, "guangd");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Logger.log(platformTag, "Click the AD");
                        if (listener != null) {
                            listener.onClick(2);
                        }
                        AdReporter.getInstance().report(activity, 1072400, nativeKey, "guangd");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Logger.log(platformTag, "Click the close button");
                        if (listener != null) {
                            listener.onClick(1);
                        }
                        // The closed view is destroyed here. Unlike the banner path, no container
                        // cleanup is done.
                        if (nativeExpressADView != null) {
                            nativeExpressADView.destroy();
                        }
                        AdReporter.getInstance().report(activity, 1072502, nativeKey, "guangd");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        // NO - OP
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        // NO - OP
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        // NO - OP
                    }
                });

        // Video ads start muted, with the autoplay policy set to 0 and passed to the SDK as is.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

        // The argument 1 asks for a single ad, and onADLoaded uses only the first element of the
        // list.
        nativeExpressAD.loadAD(1);
        if (listener != null && listener instanceof TimeOutListener) {
            //广点通native广告超时
            long timeout = AdConfigReader.readTimeout(activity, "GDnative");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimeOutListener timeOutListener = (TimeOutListener) listener;
                    // whether a result came back before the timeout
                    boolean returned = timeOutListener.hadReturned;

                    notifyFailed(listener, 11004);

                    if (!returned) {
                        //广点通native广告超时上报
                        AdReporter.getInstance().report(activity, 1082103, nativeKey, platformTag);
                    }

                }
            }, timeout);
        }
    }

}
