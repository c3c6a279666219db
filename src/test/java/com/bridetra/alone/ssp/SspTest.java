/*
 * Common fixture for SSP tests. setUp starts the loopback server, empties its record, builds an
 * activity and sets the BrideTraAdSDK singleton online, non-debug and with an empty channel, then
 * binds the yumi service; tearDown resets the platforms' modes and releases the block and video
 * views. sdk is a process-wide singleton, so anything tearDown does not release carries over to
 * the next test. The listener factories record every callback in heard as a "name event" string.
 * await and heard(what) poll that list while advancing the main looper, so both background and
 * posted UI work get to run.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.listener.ViewClickListener;
import com.bridetra.alone.ssp.obf.YumiAdManager;
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import loopback.LoopbackServer;
import standin.Answer;

/** What the SSP tests share: the loopback server, an activity, the SDK set up as BaiduADSDK does, and waits. */
public abstract class SspTest {
	/**
	 * The same instance for every test object, since getInstance returns the singleton.
	 */
	protected final BrideTraAdSDK sdk = BrideTraAdSDK.getInstance();
	/**
	 * Every listener callback in order; tests clear it and compare it.
	 */
	protected final List<String> heard = new ArrayList<String>();
	protected Application app;
	protected Activity activity;
	protected ComponentName yumiService;
	/**
	 * A subclass can set this false before init to skip waiting for yumi's interstitial and video.
	 */
	protected boolean yumiBound = true;

	@Before
	public void setUp() throws Exception {
		LoopbackServer.start();
		LoopbackServer.requests.clear();
		app = RuntimeEnvironment.getApplication();
		yumiService = new ComponentName(app, YumiAdsEventService.class);
		// setup() takes the activity through create, start and resume, so the SDK gets a resumed
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.initApplication(app);
		sdk.setOnline(true, app);
		sdk.setDebug(false);
		sdk.setChannel("");
		// the host's part for the yumi SDK: binding its service
		shadowOf(app).setComponentNameAndServiceForBindService(yumiService,
				Robolectric.buildService(YumiAdsEventService.class).create().get().onBind(null));
	}

	@After
	public void tearDown() {
		// Puts every platform back to Answer.OK, so a mode set by one test does not reach the
		// next.
		setMode(Answer.OK);
		// as BaiduADSDK.onDestroy: what the platforms hold for the finished activity is released
		activity.finish();
		sdk.onDestoryBlock();
		sdk.onDestoryVideo();
	}

	/**
	 * Writes one mode into each ad platform class's static mode field, so one call switches them
	 * all.
	 */
	protected static void setMode(int mode) {
		com.qq.e.ads.interstitial.InterstitialAD.mode = mode;
		com.uniplay.adsdk.InterstitialAd.mode = mode;
		com.tencent.analytics.sdk.Adx_Tool.mode = mode;
		com.afk.client.ads.InterstitialAd.mode = mode;
		com.afk.client.ads.SplashAd.mode = mode;
		com.lm.videosdkshell.VideoSdk.mode = mode;
		com.uniplay.adsdk.VideoAd.mode = mode;
	}

	protected int init() throws Exception {
		// -1 marks that no callback came yet; the array lets the anonymous listener write the
		// code.
		final int[] code = {-1};
		sdk.init(activity, new InitListener() {
			@Override
			public void onBack(int c, String desc) {
				code[0] = c;
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != -1;
			}
		});
		if (code[0] == 0 && yumiBound) {
			// yumi fetches its interstitial and video at init; the game waits 1 s before using them
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return YumiAdManager.getInstance().isVideoReady()
							&& YumiAdManager.InterstitialHolder.getHolder(activity).isReady();
				}
			});
		}
		return code[0];
	}

	protected void await(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of 10 ms main-looper time plus 20 ms real sleep for background
		// threads: about 10 s of real time.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
		}
		// One last check after the loop; the message includes heard to show how far the flow got.
		assertTrue("waited too long; heard " + heard, done.call());
	}

	/** Waits until the SSP server got a report of code from supplier. */
	protected void awaitReport(int code, final String supplier) throws Exception {
		// Both delimiters are matched, so code 105 does not match "code=1051400&" and a supplier
		// does not match a longer name.
		final String event = "code=" + code + "&";
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String r : LoopbackServer.requestsTo("/ssp/report")) {
					if (r.contains(event) && r.contains("&supplier=" + supplier + "&")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	protected static ViewEntity entity(int type, String seat) {
		ViewEntity entity = new ViewEntity();
		entity.setType(type);
		entity.setDirection(2);
		// The seat string is parsed to int, so a non-numeric seat throws NumberFormatException.
		entity.setSeatId(Integer.parseInt(seat));
		return entity;
	}

	protected TimeOutListener timeOutListener(final String name) {
		return new TimeOutListener() {
			@Override
			public void onSuccess(String str) {
				heard.add(name + " success");
			}

			@Override
			public void onFailed(int code) {
				heard.add(name + " failed " + code);
			}

			@Override
			public void onClick(int position) {
				heard.add(name + " click " + position);
			}
		};
	}

	protected ViewClickListener plainListener(final String name) {
		return new ViewClickListener() {
			@Override
			public void onSuccess(String str) {
				heard.add(name + " success");
			}

			@Override
			public void onFailed(int code) {
				heard.add(name + " failed " + code);
			}

			@Override
			public void onClick(int position) {
				heard.add(name + " click " + position);
			}
		};
	}

	protected CallBackListener callBackListener(final String name) {
		return new CallBackListener() {
			@Override
			public void onReady() {
				heard.add(name + " ready");
			}

			@Override
			public void onFailMsg(String msg) {
				heard.add(name + " failed " + msg);
			}

			@Override
			public void onComplete() {
				heard.add(name + " complete");
			}

			@Override
			public void onClick(int position) {
				heard.add(name + " click " + position);
			}
		};
	}

	/**
	 * Condition for await: true once heard contains exactly this string.
	 */
	protected Callable<Boolean> heard(final String what) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.contains(what);
			}
		};
	}
}
