/*
 * Runs the yumi ad SDK end to end on a plain Robolectric activity. Native, interstitial, media,
 * banner and splash ads are requested, awaited through their listeners, then shown, clicked or
 * closed. Every listener appends a short string to events, and tests assert its exact order;
 * server traffic is read through LoopbackServer.requestsTo. The SDK answers on its own threads, so
 * waitFor pumps the main looper until a condition holds, and drainNetwork queues a marker request
 * behind pending ones. The NativeControl tests then cover provider order, pool room, stop answers
 * and saved configs.
 */
package com.zenrimex.android.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.control.NativeControl;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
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
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;

import loopback.LoopbackServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The yumi SDK through its publish API as YumiAdManager uses it, then NativeControl's rules, against the
 * loopback Yumi server (stubs/loopback/data/yumi_*.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class YumiSdkTest {
    /** A saved config for the native rules: one self-served provider, a pool of 3. */
    private static final String LOCAL_CONFIG = "{\"result\":0,\"feedsAdNumber\":3,\"providers\":"
            + "[{\"providerName\":\"yumi\",\"providerID\":\"10002001\",\"reqType\":3}]}";

    /**
     * Synchronized because listener callbacks and the waiting test thread both touch it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LoopbackServer.start();
        // Request counts below are absolute, so requests recorded by earlier tests are cleared
        // first.
        LoopbackServer.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's part: binding the SDK's service.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, YumiAdsEventService.class),
                Robolectric.buildService(YumiAdsEventService.class).create().get().onBind(null));
    }

    @Test
    public void nativeRequestFillsThePoolOrGetsNoFill() {
        YumiNative yumiNative = newNative("yumi_native");
        yumiNative.requestYumiNative();
        // The events show the pool reached 2 ads after one request asking count=3.
        waitFor(() -> events.contains("prepared 2"));
        List<String> ads = LoopbackServer.requestsTo("/yumi/ads?pid=yumi_native&");
        assertEquals(1, ads.size());
        assertTrue(ads.get(0), ads.get(0).contains("count=3") && ads.get(0).contains("channelID=bridetra"));

        YumiNative empty = newNative("yumi_native_empty");
        empty.requestYumiNative();
        waitFor(() -> events.contains("failed " + LayerErrorCode.ERROR_NO_FILL));
        // asked again after no fill, it asks the server again
        drainNetwork();
        int asked = LoopbackServer.requestsTo("/yumi/ads?pid=yumi_native_empty&").size();
        // Clearing events makes the next wait see only the second failure, not the first.
        events.clear();
        empty.requestYumiNative();
        waitFor(() -> events.contains("failed " + LayerErrorCode.ERROR_NO_FILL));
        assertTrue(LoopbackServer.requestsTo("/yumi/ads?pid=yumi_native_empty&").size() > asked);
    }

    @Test
    public void destroyingANativeSlotLeavesTheInterstitialShown() {
        YumiInterstitial interstitial = new YumiInterstitial(activity, "yumi_interstitial", true);
        interstitial.setInterstitialEventListener(new IYumiInterstititalListener() {
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
            public void onInterstitialExposure() { }
            public void onInterstitialPrepared() { events.add("prepared"); }
            public void onInterstitialPreparedFailed(LayerErrorCode code) { }
        });
        interstitial.requestYumiInterstitial();
        NativeControl control = newControl("yumi_native");
        // A fresh control's pool is empty, so pollContent yields null before any request.
        assertNull(control.pollContent());
        control.requestAD();
        // Both the interstitial and the native pool are ready before one is shown and the other
        // destroyed.
        waitFor(() -> events.contains("prepared") && events.contains("prepared 2"));
        interstitial.showInterstitial(false);
        control.destroy();
        // Destroying the native control must leave the interstitial's dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        interstitial.onDestory();
    }

    @Test
    public void interstitialIsPreparedPastTheFlowAndShownThenReloaded() {
        YumiInterstitial interstitial = new YumiInterstitial(activity, "yumi_interstitial", true);
        interstitial.setInterstitialEventListener(new IYumiInterstititalListener() {
            public void onInterstitialClicked() { events.add("clicked"); }
            public void onInterstitialClosed() { events.add("closed"); }
            public void onInterstitialExposure() { events.add("exposure"); }
            public void onInterstitialPrepared() { events.add("prepared"); }
            public void onInterstitialPreparedFailed(LayerErrorCode code) { events.add("failed " + code); }
        });
        interstitial.requestYumiInterstitial();
        waitFor(() -> events.contains("prepared"));
        // The flow provider comes first and has no fill; the self-served one fills.
        List<String> ads = LoopbackServer.requestsTo("/yumi/ads?pid=yumi_interstitial&");
        assertEquals(1, ads.size());
        assertTrue(ads.get(0), ads.get(0).contains("providerID=10002001"));

        interstitial.showInterstitial(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Placeholder interstitial", find(dialog.findViewById(android.R.id.content), TextView.class).getText().toString());
        find(dialog.findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exposure fires on show and closed on the click; the next prepared comes asynchronously,
        // so the list is compared before waiting for it.
        assertEquals(List.of("prepared", "exposure", "closed"), events);
        // Closing asks for the next interstitial.
        waitFor(() -> events.size() == 4);
        assertEquals("prepared", events.get(3));
        interstitial.onDestory();
    }

    @Test
    public void mediaIsPreparedShownAndIncentived() {
        YumiMedia media = new YumiMedia(activity, "yumi_video");
        media.setMediaEventListner(new IYumiMediaListener() {
            public void onMediaClicked() { events.add("clicked"); }
            public void onMediaClosed() { events.add("closed"); }
            public void onMediaExposure() { events.add("exposure"); }
            public void onMediaIncentived() { events.add("incentived"); }
        });
        // Before any request showMedia answers NOT_PREPARED and fires no callback, since events
        // holds only exposure after the later show.
        assertEquals(MediaStatus.NOT_PREPARED, media.showMedia());
        media.requestYumiMedia();
        waitFor(media::isMediaPrepared);
        assertEquals(MediaStatus.ON_SHOW, media.showMedia());
        assertEquals(List.of("exposure"), events);
        // incentived is absent right after showing and present after 15 simulated seconds on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(List.of("exposure", "incentived"), events);
        find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("exposure", "incentived", "closed"), events);
        // After closing, the media loads its next ad, so isMediaPrepared becomes true again.
        waitFor(media::isMediaPrepared);
        media.onDestory();
    }

    @Test
    public void bannerIsShownInItsContainer() {
        FrameLayout container = new FrameLayout(activity);
        YumiBanner banner = new YumiBanner(activity, "yumi_banner", false);
        banner.setBannerContainer(container, AdSize.BANNER_SIZE_AUTO, true);
        banner.setChannelID("bridetra");
        banner.setVersionName("3.1.3");
        banner.setBannerEventListener(new IYumiBannerListener() {
            public void onBannerClicked() { events.add("clicked"); }
            public void onBannerClosed() { events.add("closed"); }
            public void onBannerExposure() { events.add("exposure"); }
            public void onBannerPrepared() { events.add("prepared"); }
            public void onBannerPreparedFailed(LayerErrorCode code) { events.add("failed " + code); }
        });
        banner.requestYumiBanner();
        // resumeBanner is called right after the request; the order asserted is still prepared,
        // then exposure.
        banner.resumeBanner();
        waitFor(() -> events.contains("exposure"));
        assertEquals(List.of("prepared", "exposure"), events);
        TextView ad = find(container, TextView.class);
        assertEquals("Placeholder banner", ad.getText().toString());
        ad.performClick();
        // The click is recorded at once and opens the landing page as an activity. The report to
        // /yumi/report for ad yumi_banner-1 arrives later, hence the wait.
        assertEquals("clicked", events.get(2));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoopbackServer.ADDRESS + "/yumi/landing?id=yumi_banner-1", landing.getDataString());
        waitFor(() -> LoopbackServer.requestsTo("/yumi/report?event=click&id=yumi_banner-1").size() == 1);
        banner.dismissBanner();
        assertEquals(0, container.getChildCount());
        banner.onDestroy();
    }

    @Test
    public void splashIsShownAndClosed() {
        FrameLayout container = new FrameLayout(activity);
        // SplashAD starts loading from its constructor; no request call is made.
        new SplashAD(activity, "yumi_splash", container, 720, 1280, new SplashADListener() {
            public void onSplashClick() { events.add("click"); }
            public void onSplashClose() { events.add("close"); }
            public void onSplashFailed(String message) { events.add("failed " + message); }
            public void onSplashShow() { events.add("show"); }
        });
        waitFor(() -> events.contains("show"));
        assertEquals("Placeholder splash", ((TextView) container.getChildAt(0)).getText().toString());
        waitFor(() -> LoopbackServer.requestsTo("/yumi/report?event=show&id=yumi_splash-1").size() == 1);
        // Five simulated seconds close the splash with no click and empty its container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("show", "close"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void providersAreTriedInOrderSkippingOneWithoutAdapterUpToTheFeedsNumber() {
        NativeControl control = newControl("native_order");
        control.requestAD();
        // sdk (no adapter) is skipped, yumi fills 2 of 3, yumi2 is asked for the one left.
        waitFor(() -> events.contains("prepared 3"));
        List<String> ads = LoopbackServer.requestsTo("/yumi/ads?pid=native_order&");
        assertEquals(2, ads.size());
        assertTrue(ads.get(0), ads.get(0).contains("count=3") && ads.get(0).contains("providerID=10002001"));
        // count=1 is the pool of 3 minus the 2 ads yumi supplied.
        assertTrue(ads.get(1), ads.get(1).contains("count=1") && ads.get(1).contains("providerID=10002002"));
        // The full round is reported to the config's log address.
        waitFor(() -> LoopbackServer.requestsTo("/yumi/log").stream().anyMatch(r -> r.contains("\"slotId\":\"native_order\"")
                && r.contains("\"trans\":\"native_order|\"")));

        // A full pool takes no more and answers a request without asking the server.
        assertTrue(control.addContent(new NativeContent()));
        control.requestAD();
        shadowOf(Looper.getMainLooper()).idle();
        // The second requestAD answers from the full pool with another prepared 3, and no ad
        // request is added.
        assertEquals(List.of("prepared 3", "prepared 3"), events);
        // With room again, a new round starts at yumi: sdk stays skipped.
        control.pollContent();
        control.requestAD();
        waitFor(() -> LoopbackServer.requestsTo("/yumi/ads?pid=native_order&").size() == 3);
        // pollContent took one ad out, so the new round asks count=1 and starts at providerID
        // 10002001.
        String third = LoopbackServer.requestsTo("/yumi/ads?pid=native_order&").get(2);
        assertTrue(third, third.contains("count=1") && third.contains("providerID=10002001"));
        control.destroy();
    }

    @Test
    public void noAdIsRequestedAfterAStopAnswer() {
        saveLocalConfig();
        NativeControl control = newControl("native_stop");
        control.requestAD();
        // The saved config runs a round first; then the server's answer stops the slot.
        waitFor(() -> events.contains("prepared 1"));
        drainNetwork();
        // One config fetch for native_stop; after its stop answer, the next requestAD adds no ad
        // request, so the total stays 1.
        assertEquals(1, LoopbackServer.requestsTo("/yumi/config?slotId=native_stop&").size());
        control.requestAD();
        shadowOf(Looper.getMainLooper()).idle();
        drainNetwork();
        assertEquals(1, LoopbackServer.requestsTo("/yumi/ads?pid=native_stop&").size());
        control.destroy();
    }

    @Test
    public void aConfigWithoutProvidersKeepsTheQueue() {
        saveLocalConfig();
        NativeControl control = newControl("native_keep");
        control.requestAD();
        waitFor(() -> events.contains("prepared 1"));
        // The server's config for native_keep has no providers: the saved config's queue stays.
        drainNetwork();
        control.requestAD();
        // count=2 is the saved pool of 3 minus the one ad already pooled.
        waitFor(() -> LoopbackServer.requestsTo("/yumi/ads?pid=native_keep&").size() == 2);
        assertTrue(LoopbackServer.requestsTo("/yumi/ads?pid=native_keep&").get(1).contains("count=2"));
        control.destroy();
    }

    private YumiNative newNative(String slotId) {
        YumiNative yumiNative = new YumiNative(activity, slotId);
        // This channel is what the native ad request carries as channelID=bridetra.
        yumiNative.setChannelID("bridetra");
        yumiNative.setVersionName("3.1.3");
        yumiNative.setNativeEventListener(nativeListener());
        return yumiNative;
    }

    private NativeControl newControl(String slotId) {
        NativeControl control = new NativeControl(activity, slotId);
        control.setNativeListener(nativeListener());
        return control;
    }

    /**
     * Shared by every native slot: events read "click", "failed <code>" or "prepared <size>".
     */
    private IYumiNativeListener nativeListener() {
        return new IYumiNativeListener() {
            public void onLayerClick() { events.add("click"); }
            public void onLayerFailed(LayerErrorCode code) { events.add("failed " + code); }
            public void onLayerPrepared(int size) { events.add("prepared " + size); }
        };
    }

    /**
     * commit writes synchronously, so the saved config is in place before the control is built.
     */
    private void saveLocalConfig() {
        activity.getSharedPreferences("yumi_ads_config", 0).edit().putString("sp_last_native_config", LOCAL_CONFIG).commit();
    }

    /** Waits until the SDK's one network thread has run, and the main looper delivered, all queued before. */
    private static void drainNetwork() {
        boolean[] done = {false};
        // done is a one-element array so the lambda can set it; the callback runs only when
        // waitFor idles the main looper.
        NetworkUtils.request(LoopbackServer.ADDRESS + "/yumi/report?event=drain", null, msg -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // before failing with "timed out"; idling each round delivers callbacks posted from SDK
        // threads.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
