/*
 * Drives the VideoSdk for rewarded ("stimulate") and interstitial video, tracking readiness in
 * static state and passing results to a CallBackListener. init starts the SDK and registers
 * readyListener. loadVideo answers at once when a video is playable, otherwise it waits for
 * readyListener or restarts init, and it always arms a timeout. showStimulate and showInterstitial
 * call play, whose outcome returns through playListener. Because callback is a single field, the
 * listener from the latest loadVideo receives every later event, and its hadReturned flag lets
 * ready, failure or timeout answer it only once.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.lm.listener.OnPlayListenner;
import com.lm.listener.OnReadyListenner;
import com.lm.videosdkshell.VideoSdk;

public class VideoAd2 {
    private static final String TAG = "蓝莓";

    /**
     * init moves state from IDLE to INITIALIZING, a ready signal or a playable check moves it to
     * READY, and onNotReady moves it to FAILED. loadVideo restarts init only from IDLE or FAILED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 2;
    private static final int STATE_FAILED = 3;

    public static boolean debugEnabled = true;
    private static final VideoAd2 instance = new VideoAd2();
    private static final int STATE_INITIALIZING = 1;
    private static int state = STATE_IDLE;
    /**
     * True while loadVideo is waiting for readyListener, which forwards onReady only in that
     * window.
     */
    private static boolean waitingForReady = false;
    /**
     * Set by play, so onPlayFail reports only failures that follow a play call. It is cleared
     * there, so a repeated failure reports once.
     */
    private static boolean playRequested = false;
    private Context context;
    private CallBackListener callback;
    private ViewEntity entity;

    private OnPlayListenner playListener = new OnPlayListenner() {

        @Override
        public void onDownloadAction() {
            AdLog.warn(TAG, "视频广告点击");
            if (null != callback) {
                callback.onClick(2);
            }
        }

        @Override
        public void onPlayFail(String message) {
            if (playRequested) {
                AdLog.warn(TAG, "视频播放失败/未完成" + message);
                playRequested = false;
                if (null != callback) {
                    callback.onFailMsg("Code:30003 msg:" + message);
                }

                AdReporter.getInstance().report(context, 1064203, "",
                        "lanmei");
                AdReporter2.reportVideo("lanmei", false);
            }
            waitingForReady = false;
        }

        @Override
        public void onPlayFinish() {
            AdLog.warn(TAG, "视频播放完成");
            if (null != callback) {
                callback.onComplete();
            }
            AdReporter.getInstance().report(context, 1064610, "",
                    "lanmei");
            AdReporter2.reportVideo("lanmei", true);
            waitingForReady = false;
        }

        @Override
        public void onVideoDetailClose() {
            AdLog.warn(TAG, "视频播放关闭");
            if (null != callback) {
                callback.onClick(1);
            }
            waitingForReady = false;
            AdReporter.getInstance().report(context, 1064502, "",
                    "lanmei");
        }
    };
    private OnReadyListenner readyListener = new OnReadyListenner() {
        @Override
        public void onIsReady() {
            if (null != callback) {
                // onReady goes out only while loadVideo is waiting and nothing has answered it.
                // hadReturned then stops the pending timeout from also failing.
                if (waitingForReady && !callback.hadReturned) {
                    callback.onReady();
                    callback.hadReturned = true;
                }
            }
            // State becomes READY even when no load is waiting, so the next loadVideo can answer
            // at once through isCanPlay.
            state = STATE_READY;
            AdLog.warn(TAG, "视频准备完成_" + VideoSdk.isCanPlay());
        }

        @Override
        public void onNotReady(String message) {
            state = STATE_FAILED;
            // notifyFailure skips a listener already answered by ready or by the timeout.
            notifyFailure(callback, "视频准备异常");
            waitingForReady = false;
            AdLog.warn(TAG, "视频准备失败:" + message);
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoAd2() {
    }

    public static VideoAd2 getInstance() {
        return instance;
    }

    private void notifyFailure(CallBackListener listener, String message) {
        if(null != listener && !listener.hadReturned) {
            listener.hadReturned = true;
            listener.onFailMsg(message);
        }
    }

    public void showInterstitial(Activity activity, ViewEntity entity) {
        this.entity = entity;
        // entity must be non-null. Direction 1 plays with isVertical false, and any other value
        // plays with true.
        play(activity, 1 != entity.getDirection(), false);
    }

    public void play(Activity activity, boolean isVertical, boolean isStimulate) {
        playRequested =true;
        AdLog.debug(TAG, "视频调用播放");
        if (VideoSdk.isCanPlay()) {
            if (isStimulate) {
                VideoSdk.playStimulateVideo(isVertical, playListener);
            } else {
                VideoSdk.playInterstitialVideo(isVertical, playListener);
            }
        } else if (null != callback) {
            callback.onFailMsg("视频未准备完成");
        }
    }

    public void init(Context context) {
        AdLog.debug(TAG, "蓝莓初始化中");
        String devId = AdConfigReader.getLanmeiKey(context);
        // With an empty key, state and context stay unchanged, so a following loadVideo from IDLE
        // calls init again.
        if (TextUtils.isEmpty(devId)) {
            AdLog.warn(AdReporter.class.getSimpleName(), "请在后台配置蓝莓开发者Key");
        } else {
            state = STATE_INITIALIZING;
            this.context = context;
            VideoSdk.init(context.getApplicationContext(), devId, "bridetra");
            VideoSdk.inReady(readyListener);
            // Debug output is on only when both the global debug mode and debugEnabled are true.
            VideoSdk.setDebugModel(AdConfig.debugMode && debugEnabled);

        }
    }

    /**
     * Takes one of three paths. A playable video answers onReady at once. An ongoing init sets
     * waitingForReady, for example state INITIALIZING, and readyListener answers later. IDLE or
     * FAILED restarts init with the application context, or fails at once when context is null.
     */
    public void loadVideo(final Context context, final CallBackListener listener) {
        callback = listener;
        if (VideoSdk.isCanPlay()) {
            state = STATE_READY;
            // hadReturned is set before onReady so the timeout armed below does nothing.
            listener.hadReturned = true;
            listener.onReady();
            waitingForReady =false;
        } else if (state != STATE_FAILED && state != STATE_IDLE) {
            // Still downloading; the ready listener answers later
            waitingForReady = true;
            AdLog.warn(TAG, "视频正在下载中");
        } else {
            if (null != context) {
                AdLog.warn(TAG, "蓝莓重新初始化");
                waitingForReady = true;
                init(context.getApplicationContext());
            } else {
                notifyFailure(listener, "\"context\" is null");
            }
        }
        // The timeout is armed on every path, including the immediate ones, and its delay is read
        // with the "LM" key.
        if (null != listener) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onFailed(11004) and the report go out only if ready, a failure or an earlier
                    // timeout has not answered the listener.
                    if (null != listener && !listener.hadReturned) {
                        listener.onFailed(11004);
                        listener.hadReturned = true;
                        AdReporter.getInstance().report(context, 1082102, "",
                                "LM");
                    }
                }
            }, AdConfigReader.getTimeout(context, "LM"));
        }
    }

    public void showStimulate(Activity activity, ViewEntity entity) {
        this.entity = entity;
        play(activity, 1 != entity.getDirection(), true);
    }

}
