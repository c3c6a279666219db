/*
 * Checks a wcdzz launched by GameCase. It covers what start sets up (the Lua GL view, the static
 * activity and context, the platform, the ad SDK and the SSP config request) and how keys are
 * handled. It also covers how PublicUtil passes calls to Lua, reads manifest meta-data and
 * rewrites pictures. The tests read Robolectric shadows, the bridge's call record and the server's
 * request record rather than anything drawn.
 */
package com.lz.wcdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ad.sdk.SDK_MIntegral;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import loopback.LoopbackServer;

public class GameStartTest extends GameCase {
	@Test
	public void startShowsTheLuaViewAndStartsTheAds() throws InterruptedException {
		assertEquals(wcdzz.class.getName(),
				game.getPackageManager().getLaunchIntentForPackage("com.lz.wcdzz").getComponent().getClassName());
		ViewGroup content = game.findViewById(android.R.id.content);
		// The Lua GL view must be the content's first child.
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertSame(game, wcdzz.mActivity);
		assertSame(game, wcdzz.getContext());
		assertEquals("baidu", wcdzz.plantform);
		// The application check and the two SDK_MIntegral flags show the ad SDK was set up during
		// start.
		assertSame(game.getApplication(), com.mintegral.msdk.base.controller.a.d().i());
		assertTrue(SDK_MIntegral.getInstance().isplayRewVideo());
		assertTrue(SDK_MIntegral.getInstance().isplayvideo());
		// One second of play lets the SSP's config request reach the server.
		play(10);
		assertFalse(LoopbackServer.requestsTo("/ssp/config?key=").isEmpty());
	}

	@Test
	public void backKillsTheProcessAndOtherKeysDoNot() {
		// Clears earlier kills, so wasKilled reflects only this test.
		ShadowProcess.clearKilledProcesses();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Volume up passed without a kill; back then kills the game's own pid.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void doLuaFunctionCallsLuaOnTheGLThread() throws InterruptedException {
		PublicUtil.doLuaFunction("onReward", "3");
		assertTrue(reachesLua("onReward 3"));
		// The thread name is read at the same index as the call, since threads and calls are
		// recorded in step.
		assertEquals("GLThread", Cocos2dxLuaJavaBridge.threads.get(Cocos2dxLuaJavaBridge.calls.indexOf("onReward 3")));
	}

	@Test
	public void getMetaDataStrReadsStringsAndNumbers() throws Exception {
		assertEquals("baidu", PublicUtil.getMetaDataStr("plantform"));
		// An int put straight into meta-data must come back as its decimal string.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.lz.wcdzz").applicationInfo.metaData
				.putInt("game_id", 1021);
		assertEquals("1021", PublicUtil.getMetaDataStr("game_id"));
	}

	@Test
	public void resizeImgSizeRewritesThePictureAs140x140Png() throws Exception {
		File picture = new File(game.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 280x70 source is neither square nor the target size, so 140x140 shows the resize
			// ignores the aspect ratio.
			Bitmap.createBitmap(280, 70, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		PublicUtil.resizeImgSize(picture.getPath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding bounds only reads the size without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getPath(), options);
		assertEquals(140, options.outWidth);
		assertEquals(140, options.outHeight);
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(picture)) {
			in.read(head);
		}
		// The file starts with the PNG signature, 0x89 then "PNG"; ISO-8859-1 maps each byte to
		// one char.
		assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
	}
}
