/*
 * Tests the SSP SDK under Robolectric against a loopback server whose config maps each seat id to
 * an ad platform. Each test starts with init and then drives interstitials, videos, splashes,
 * banners or native ads. Listener callbacks are collected as strings in heard and compared exactly
 * or by content. setMode switches the server's answers between OK, FAIL and LATE. Time moves by
 * idling the main looper, which is how timeouts and late answers are reached. awaitReport waits
 * for an analytics report with a given code and platform.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdConfigReader;
import com.bridetra.alone.ssp.ad.AdFacade;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.GuangdAdManager;
import com.bridetra.alone.ssp.ad.HemediaAd;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.bridetra.code.analytics.ReportAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import loopback.LoopbackServer;
import standin.Answer;

/** The SSP SDK as BaiduADSDK drives it, with the loopback server's config choosing each seat's platform. */
@RunWith(RobolectricTestRunner.class)
public class BrideTraAdSDKTest extends SspTest {
	/** Interstitial seats of the config, by platform. */
	private static final String[][] BLOCK_SEATS = {{"guangd", "2050879"}, {"wanzhuan", "2050882"},
			{"hemedia", "2050883"}, {"yezi", "2050884"}, {"yumi", "2050881"}};
	/**
	 * Video seats by platform, each a name and a seat id, looped over like BLOCK_SEATS.
	 */
	private static final String[][] VIDEO_SEATS = {{"lanmei", "2050880"}, {"wanzhuan", "2050886"},
			{"yezi", "2050888"}, {"yumi", "2050887"}};

	@Test
	public void initSavesTheServersConfigAndFallsBackToIt() throws Exception {
		// init returns 0 when a config is available.
		assertEquals(0, init());
		assertTrue(LoopbackServer.requestsTo("/ssp/config?key=wcdzz").size() > 0);
		assertEquals("gd-block", AdConfigReader.readString(app, "gd_block_key"));
		assertEquals("guangd", AdConfigReader.getPlatform(app, 2050879));
		assertEquals(2000, AdConfigReader.readTimeout(app, "GDblock"));
		// An unknown key reads as "", and an unknown tag falls back to AdConfig.defaultTimeout.
		assertEquals("", AdConfigReader.getString(app, "no_such_key"));
		assertEquals(AdConfig.defaultTimeout, AdConfigReader.getTimeout(app, "NOtag"));
		assertTrue(ReportAPI.events.contains("wcdzz initResult {success=1}"));

		sdk.setOnline(false, app);
		// Offline, init still succeeds on the config saved by the first call.
		assertEquals(0, init());
		AdFacade.saveConfig(app, "", "config");
		// Once the saved config is empty, init has nothing to fall back on and returns 1.
		assertEquals(1, init());
		assertEquals("", AdConfigReader.getWzVideoAppId(app));
	}

	@Test
	public void interstitialShowsOnEachPlatform() throws Exception {
		assertEquals(0, init());
		for (String[] seat : BLOCK_SEATS) {
			// Interstitials use entity type 1, and each seat id selects its platform through the
			// config.
			sdk.showBlockView(activity, entity(1, seat[1]), timeOutListener(seat[0]));
			await(heard(seat[0] + " success"));
			// Each platform sends report 1051302 tagged with its name after a shown interstitial.
			awaitReport(1051302, seat[0]);
		}
	}

	@Test
	public void interstitialTimesOutOnceOnEachPlatform() throws Exception {
		shadowOf(app).declareComponentUnbindable(yumiService); // so yumi stays silent
		// Marks the yumi service unbound for the test base class.
		yumiBound = false;
		assertEquals(0, init());
		// LATE delays answers by Answer.LATE_MS, beyond the interstitial timeout.
		setMode(Answer.LATE);
		for (String[] seat : BLOCK_SEATS) {
			sdk.showBlockView(activity, entity(1, seat[1]), timeOutListener(seat[0]));
			// 2000 ms matches the GDblock timeout read in the first test, so each seat must have
			// failed with 11004 by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertTrue(heard.toString(), heard.contains(seat[0] + " failed 11004"));
		}
		// Idling twice LATE_MS lets every late answer arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Answer.LATE_MS));
		for (String[] seat : BLOCK_SEATS) {
			// Late-answer reports use a two-letter tag per platform: guangd gives GD, hemedia
			// gives HC, and anything unmatched, here yezi, gives YZ.
			String tag = seat[0].equals("guangd") ? "GD" : seat[0].equals("wanzhuan") ? "WZ"
					: seat[0].equals("hemedia") ? "HC" : seat[0].equals("yumi") ? "YM" : "YZ";
			awaitReport(1082101, tag);
		}
		// the late ads are closed by the player, but heard neither as a success nor as a second failure
		assertEquals(heard.toString(), BLOCK_SEATS.length, heard.size() - count(" click 1"));
		// Exactly one timeout failure per seat, none repeated by the late answers.
		assertEquals(BLOCK_SEATS.length, count(" failed 11004"));
	}

	/**
	 * Counts heard entries containing part.
	 */
	private int count(String part) {
		int n = 0;
		for (String h : heard) {
			n += h.contains(part) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void videoLoadsPlaysAndCompletesOnEachPlatform() throws Exception {
		assertEquals(0, init());
		for (String[] seat : VIDEO_SEATS) {
			String name = seat[0];
			// Videos use entity type 6.
			ViewEntity entity = entity(6, seat[1]);
			sdk.cacheVideo(activity, entity, callBackListener(name));
			await(heard(name + " ready"));
			sdk.showVideoImmediate(activity, entity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // yumi's video plays 15 s
			await(heard(name + " complete"));
		}
	}

	@Test
	public void aVideoRequestIsAnsweredOnce() throws Exception {
		assertEquals(0, init());
		// ready before its timeout: not failed by it
		for (String[] seat : VIDEO_SEATS) {
			sdk.cacheVideo(activity, entity(6, seat[1]), callBackListener(seat[0]));
			await(heard(seat[0] + " ready"));
		}
		// Six seconds is enough for any pending timeout to fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Still one entry per seat, its "ready", so no timeout failure followed a ready video.
		assertEquals(heard.toString(), VIDEO_SEATS.length, heard.size());

		// ready only after its timeout: failed, and not heard ready then
		String[][] late = {VIDEO_SEATS[0], VIDEO_SEATS[1]};
		for (String[] seat : late) {
			sdk.cacheVideo(activity, entity(6, seat[1]), callBackListener(seat[0]));
			sdk.showVideoImmediate(activity, entity(6, seat[1]));
		}
		setMode(Answer.LATE); // the videos play now; the next ones come late
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing leaves only the late round's messages to compare.
		heard.clear();
		for (String[] seat : late) {
			sdk.cacheVideo(activity, entity(6, seat[1]), callBackListener(seat[0]));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Answer.LATE_MS));
		// Only the two timeouts are heard, so the readiness that arrived later stayed silent.
		assertEquals("[lanmei failed code:11004, wanzhuan failed code:11004]", heard.toString());
	}

	@Test
	public void aFailedSplashIsBuiltAnewAndAFinishedActivitysAdsReleased() throws Exception {
		assertEquals(0, init());
		// FAIL makes the first splash fail.
		setMode(Answer.FAIL);
		AdManager.getInstance().showSplash(activity, new FrameLayout(activity), plainListener("splash"));
		shadowOf(Looper.getMainLooper()).idle();
		setMode(Answer.OK);
		AdManager.getInstance().showSplash(activity, new FrameLayout(activity), plainListener("splash"));
		await(heard("splash success"));
		// The failed splash reported 10041 once; the second call built a new one that succeeded
		// and was clicked.
		assertEquals("[splash failed 10041, splash success, splash click 1]", heard.toString());

		sdk.showBlockView(activity, entity(1, "2050879"), timeOutListener("guangd"));
		sdk.showBlockView(activity, entity(1, "2050884"), timeOutListener("yezi"));
		sdk.cacheVideo(activity, entity(6, "2050888"), callBackListener("yezi video"));
		// All three must have loaded so that there is something to release.
		await(() -> heard.containsAll(Arrays.asList("guangd success", "yezi success", "yezi video ready")));
		// as BaiduADSDK.onDestroy, when the game's activity is finished
		activity.finish();
		sdk.onDestoryBlock();
		sdk.onDestoryVideo();
		// After the activity finishes, the destroy calls must have removed every holder kept for
		// it.
		assertNull(GuangdAdManager.InterstitialHolder.getHolder(activity));
		assertNull(AdManager.InterstitialHolder.findByActivity(activity));
		assertNull(AdManager.VideoHolder.findByActivity(activity));
	}

	@Test
	public void missingKeyGivesTheManagersCode() throws Exception {
		assertEquals(0, init());
		JSONObject config = new JSONObject(AdFacade.getConfig(app));
		// Removing the guangd keys makes each guangd load fail before any network call.
		for (String key : new String[] {"gd_block_key", "gd_banner_key", "gd_splash_key", "gd_native_key"}) {
			config.remove(key);
		}
		AdFacade.saveConfig(app, config.toString(), "config");
		FrameLayout container = new FrameLayout(activity);
		NativeADInfo info = new NativeADInfo();
		info.container = container;

		sdk.showBlockView(activity, entity(1, "2050879"), timeOutListener("block"));
		GuangdAdManager.getInstance().loadBanner(activity, container, entity(0, "1"), plainListener("banner"));
		GuangdAdManager.getInstance().loadSplash(activity, container, entity(2, "1"), plainListener("splash"));
		GuangdAdManager.getInstance().loadNative(activity, info, plainListener("native"));
		// Each ad kind reports its own code: 10020 block, 10030 banner, 10040 splash, 10050
		// native.
		assertEquals("[block failed 10020, banner failed 10030, splash failed 10040, native failed 10050]",
				heard.toString());
	}

	@Test
	public void bannerSplashAndNativeShow() throws Exception {
		assertEquals(0, init());
		FrameLayout container = new FrameLayout(activity);
		GuangdAdManager.getInstance().loadBanner(activity, container, entity(0, "1"), plainListener("banner"));
		AdManager.getInstance().showSplash(activity, new FrameLayout(activity), timeOutListener("splash"));
		NativeADInfo info = new NativeADInfo();
		HemediaAd.getInstance().showNative(activity, info, timeOutListener("native"));
		await(heard("native success"));
		assertTrue(heard.toString(), heard.contains("banner success") && heard.contains("splash success")
				&& heard.contains("splash click 1"));
		// The banner adds exactly one child to its container.
		assertEquals(1, container.getChildCount());
		// Reports show which platform served each kind: guangd the banner, yezi the splash,
		// hemedia the native ad.
		awaitReport(1040302, "guangd");
		awaitReport(1062302, "yezi");
		awaitReport(1072302, "hemedia");
	}

	@Test
	public void aTimeOutListenerIsAnsweredOnceAPlainListenerEveryTime() throws Exception {
		assertEquals(0, init());
		// Only the guangd interstitial fails; the server stays in OK mode.
		com.qq.e.ads.interstitial.InterstitialAD.mode = Answer.FAIL;
		TimeOutListener once = timeOutListener("once");
		ViewClickListener every = plainListener("every");
		for (int i = 0; i < 2; i++) {
			sdk.showBlockView(activity, entity(1, "2050879"), once);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			sdk.showBlockView(activity, entity(1, "2050879"), every);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		}
		// Over four shows, the time-out listener is heard once and the plain listener twice, three
		// entries in all.
		assertEquals("[once failed 10004, every failed 10004, every failed 10004]", heard.toString());
	}
}
