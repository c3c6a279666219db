/*
 * Base for game tests: before each test it starts the loopback server, clears the Lua bridge's and
 * TCAgent's records, binds the yumi service, and launches wcdzz from the package's launch intent.
 * After each test it plays on, finishes and destroys the activity, then plays again so release
 * work can run. Only then does it clear the server's request record. play and reachesLua move
 * main-looper time on while giving background threads real time.
 */
package com.lz.wcdzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.tendcloud.tenddata.TCAgent;
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;

import loopback.LoopbackServer;

/** Starts the game as the launcher does, with the Lua side and the analytics record emptied. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected wcdzz game;
	/**
	 * Kept so leaveGame can take the activity through pause, stop and destroy.
	 */
	private ActivityController<wcdzz> controller;

	@Before
	public void startGame() throws IOException {
		LoopbackServer.start();
		Cocos2dxLuaJavaBridge.calls.clear();
		Cocos2dxLuaJavaBridge.threads.clear();
		TCAgent.recorded.clear();
		Application app = RuntimeEnvironment.getApplication();
		// the host's part for the yumi SDK that the SSP uses: binding its service
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YumiAdsEventService.class),
				Robolectric.buildService(YumiAdsEventService.class).create().get().onBind(null));
		// The launch intent comes from the package manager, so the activity started is the one the
		// manifest marks as launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.lz.wcdzz");
		controller = Robolectric.buildActivity(wcdzz.class, launcher).setup();
		game = controller.get();
		idle();
	}

	/**
	 * What the test started comes to its end, then the player leaves the game (back, so it
	 * finishes): what the SSP and the SDKs hold for it is released, and the server's record is left
	 * empty for the next test.
	 */
	@After
	public void leaveGame() throws InterruptedException {
		// 30 rounds are three seconds of main-looper time.
		play(30);
		game.finish();
		controller.pause().stop().destroy();
		play(30);
		// Cleared last, after the requests sent while the game closed, so the next test starts
		// with none.
		LoopbackServer.requests.clear();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the game run on: the main looper a tenth of a second of the game's time a round,
	 * background work meanwhile.
	 */
	protected static void play(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// 10 ms of real sleep per round lets background threads make progress between looper
			// steps.
			Thread.sleep(10);
		}
	}

	/** Whether the Lua side gets this call within 500 rounds of play. */
	protected static boolean reachesLua(String call) throws InterruptedException {
		// At most 500 rounds, 50 s of main-looper time.
		for (int i = 0; i < 500 && !Cocos2dxLuaJavaBridge.calls.contains(call); i++) {
			play(1);
		}
		return Cocos2dxLuaJavaBridge.calls.contains(call);
	}
}
