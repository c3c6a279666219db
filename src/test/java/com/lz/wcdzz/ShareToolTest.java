/*
 * Checks ShareTool.New_Begin_Start_Share against the JSON a caller passes in. Web shares of types
 * 2 to 4 go straight to one app package, with subject and text built from the fields. Type 0 and
 * picture shares (type 1) first show a picker dialog. Success shows as an onshareGameSuccess call
 * reaching Lua; a picture share instead sends an image intent and makes no Lua call.
 */
package com.lz.wcdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareToolTest extends GameCase {
	/**
	 * Title and text each hold two parts joined by a run of dashes. The expected extras show the
	 * subject keeps only the title's first part. The text becomes the second part, then the first,
	 * then the download URL, on separate lines.
	 */
	private static String web(int type) {
		return "{\"Share_Type\":" + type + ",\"Share_Title\":\"王朝--------x\",\"Share_WebDownUrl\":\"http://game.example/down\","
				+ "\"Share_VidoUrl\":\"\",\"Share_Text\":\"一起玩--------快来\",\"Share_Icon\":\"http://game.example/icon.png\","
				+ "\"Remove_Share_Name\":\"\"}";
	}

	@Test
	public void webSharesToEachPlatformTellLua() throws Exception {
		// Each row holds the share type, the platform name Lua is told, and the package the intent
		// must target.
		String[][] shares = {{"2", "QQ", "com.tencent.mobileqq"}, {"3", "WEIXIN", "com.tencent.mm"}, {"4", "SINA", "com.sina.weibo"}};
		for (String[] share : shares) {
			ShareTool.New_Begin_Start_Share(web(Integer.parseInt(share[0])));
			assertTrue(reachesLua("onshareGameSuccess " + share[1]));
			Intent sent = shadowOf(game).getNextStartedActivity();
			assertEquals(share[2], sent.getPackage());
			assertEquals("快来\n一起玩\nhttp://game.example/down", sent.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("王朝", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}

	@Test
	public void boardShareTellsLuaThePlatformPicked() throws Exception {
		ShareTool.New_Begin_Start_Share(web(0));
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[QQ, QZONE, SINA]", Arrays.toString(board.getItems()));
		// Index 1 of [QQ, QZONE, SINA] picks QZONE, the choice the Lua message must name.
		board.clickOnItem(1);
		assertTrue(reachesLua("onshareGameSuccess QZONE"));
	}

	@Test
	public void imageShareOffersTheBoardAndSendsThePicture() throws Exception {
		File picture = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShareTool.New_Begin_Start_Share("{\"Share_Type\":1,\"Share_Image\":\"" + picture + "\",\"text\":\"我的战绩\"}");
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[QQ, QZONE, SINA]", Arrays.toString(board.getItems()));
		board.clickOnItem(2);
		idle();
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("image/*", sent.getType());
		assertEquals("我的战绩", sent.getStringExtra(Intent.EXTRA_TEXT));
		// Unlike web shares, a picture share reports nothing to Lua.
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}
}
