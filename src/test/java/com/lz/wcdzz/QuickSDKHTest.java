/*
 * Drives QuickSDKH's JSON entry point and its account and pay calls, then checks what becomes
 * visible. Ad requests of type 6 must end in an AdStatusInfo message reaching Lua with the
 * expected type, position and supplier. The supplier depends on whether AD_ID_data is present: an
 * empty supplier without it, a Mintegral tag with it. Type 7, empty input and unknown types are
 * checked through the started intent or the latest toast.
 */
package com.lz.wcdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ad.sdk.GDTSDK;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuickSDKHTest extends GameCase {
	@Test
	public void interstitialsAndVideosReachLuaThroughTheSspEachTime() throws Exception {
		play(30); // the SSP's config comes, then the video is cached
		// Positions 3 and 4 each show an interstitial (adType 1) and then a video (adType 2). The
		// video cache is used up by each show, so play(20) refills it before the next position.
		for (int pos = 3; pos <= 4; pos++) {
			QuickSDKH.SetSDKInfo("{\"type\":6,\"adType\":1,\"AdPos\":" + pos + "}");
			assertTrue(reachesLua("AdStatusInfo {\"type\":\"showVideoSuccess\",\"position\":" + pos + ",\"supplier\":\"\"}"));
			QuickSDKH.SetSDKInfo("{\"type\":6,\"adType\":2,\"AdPos\":" + pos + "}");
			assertTrue(reachesLua("AdStatusInfo {\"type\":\"Lanmei_video_show_success\",\"position\":" + pos + ",\"supplier\":\"\"}"));
			play(20); // the next video is cached
		}
	}

	@Test
	public void interstitialAndVideoWithAdIdDataReachLuaThroughMintegral() throws Exception {
		QuickSDKH.SetSDKInfo("{\"type\":6,\"adType\":1,\"AdPos\":5,\"AD_ID_data\":\"55080\"}");
		assertTrue(reachesLua("AdStatusInfo {\"type\":\"showVideoSuccess\",\"position\":5,\"supplier\":\"android_MIntegral_ads_skip\"}"));
		QuickSDKH.SetSDKInfo("{\"type\":6,\"adType\":2,\"AdPos\":6,\"AD_ID_data\":\"55081\"}");
		assertTrue(reachesLua("AdStatusInfo {\"type\":\"Lanmei_video_show_success\",\"position\":6,\"supplier\":\"android_MIntegral_ads\"}"));
		// a video the player closes before its end earns nothing
		play(5);
		// closedEarly is a static switch on the handler, so the finally block resets it; otherwise
		// every later video in the run would count as closed early.
		MTGRewardVideoHandler.closedEarly = true;
		try {
			QuickSDKH.SetSDKInfo("{\"type\":6,\"adType\":2,\"AdPos\":7,\"AD_ID_data\":\"55081\"}");
			assertFalse(reachesLua("AdStatusInfo {\"type\":\"Lanmei_video_show_success\",\"position\":7,\"supplier\":\"android_MIntegral_ads\"}"));
		} finally {
			MTGRewardVideoHandler.closedEarly = false;
		}
	}

	@Test
	public void type7OpensWeChatAndBadInputToasts() {
		QuickSDKH.SetSDKInfo("{\"type\":7}");
		idle();
		assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getPackage());
		// An empty string and an unknown type (9) each lead to their own error toast, not to an
		// exception.
		QuickSDKH.SetSDKInfo("");
		idle();
		assertEquals("jstr == null", ShadowToast.getTextOfLatestToast());
		QuickSDKH.SetSDKInfo("{\"type\":9}");
		idle();
		assertEquals("调用Java 出错  java - print", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountAndPayCallsToast() throws Exception {
		QuickSDKH.Login("player");
		QuickSDKH.Logout();
		QuickSDKH.SwitchLogin();
		QuickSDKH.SDKEixtGame();
		QuickSDKH.SDKPay(new JSONObject("{\"price\":6}"));
		QuickSDKH.SetGameInfo(new JSONObject("{\"level\":3}"));
		idle();
		// showedToast searches every toast shown, which is needed because all six calls run before
		// any check.
		for (String toast : new String[] {"调用登陆结束啦", "调用退出账号结束啦", "调用切换账号结束啦", "调用退出游戏结束啦",
				"调用支付结束啦", "调用上传数据结束啦"}) {
			assertTrue(toast, ShadowToast.showedToast(toast));
		}
	}

	@Test
	public void gdtInterstitialShowsAndReportsToLua() throws Exception {
		// GDTSDK's interstitial reports under the same skip supplier tag as the Mintegral
		// interstitial with AD_ID_data.
		new GDTSDK(game).ShowAd(2);
		assertTrue(reachesLua("AdStatusInfo {\"type\":\"showVideoSuccess\",\"position\":2,\"supplier\":\"android_MIntegral_ads_skip\"}"));
	}
}
