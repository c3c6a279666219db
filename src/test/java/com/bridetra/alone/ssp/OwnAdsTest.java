/*
 * Drives the SDK's interstitial, in-app page, video, splash and download flows under Robolectric
 * against the loopback server. Each test checks what a flow shows, which listener events it hears
 * and which report and track requests reach the server. JUnit runs the superclass's @Before first,
 * so setUp has built the activity and SDK before initSdk inits it. show then asks for an
 * interstitial and returns the dialog cached under "AppAd". Clicks on view ids 10281 and 10282
 * start each flow: 10281 closes and is heard as click 1, 10282 acts and is heard as click 2.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.find;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bridetra.alone.ssp.ad.AdDialog;
import com.bridetra.alone.ssp.ad.AdOverlayView;
import com.bridetra.alone.ssp.ad.AdPopupWindow;
import com.bridetra.alone.ssp.ad.AdPopupWindow2;
import com.bridetra.alone.ssp.ad.AdView2;
import com.bridetra.alone.ssp.ad.AdWebView;
import com.bridetra.alone.ssp.ad.BridetraAdManager;
import com.bridetra.alone.ssp.ad.CloseButton;
import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.entity.ViewEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import loopback.LoopbackServer;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** The SSP's own ads ("bridetra" seats of the config) through BrideTraAdSDK: shown, clicked, closed, downloaded, tracked. */
@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest extends SspTest {
	/**
	 * Prefix for the creative, page and download URLs that the tests expect the SDK to have loaded
	 * or started.
	 */
	private static final String SERVER = LoopbackServer.ADDRESS;

	@Before
	public void initSdk() throws Exception {
		// init returns the code its InitListener got. These tests go on only from 0, the case
		// where the base class also waits for the yumi ads to be ready.
		assertEquals(0, init());
		// Each poll removes one queued entry, so the empty loop drains both queues; later
		// getNextStarted calls then see only what an ad's click started.
		while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
			// what init started (the yumi service) is not the ads' doing
		}
	}

	/** The seat's interstitial, as BaiduADSDK asks for it, once its listener heard it shown. */
	private AdDialog show(String seat) throws Exception {
		// Cleared first so heard holds only this show's events, which several tests compare as a
		// whole list.
		heard.clear();
		// Type 1 entity; the listener is named after the seat, so events read as "<seat> success"
		// or "<seat> click <n>".
		sdk.showBlockView(activity, entity(1, seat), timeOutListener(seat));
		await(heard(seat + " success"));
		// Runs posted main-thread work so the dialog is actually showing when it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		// The shown view comes from AdView2's static cache under the key "AppAd", not from the
		// listener.
		return AdView2.viewCache.get("AppAd");
	}

	private void awaitRequest(String prefix) throws Exception {
		// Polls, advancing the main looper, until LoopbackServer.requestsTo(prefix) returns at
		// least one recorded request.
		await(() -> !LoopbackServer.requestsTo(prefix).isEmpty());
	}

	/**
	 * java.util.Timer names its thread "Timer-" plus a number. The video test compares two
	 * snapshots of these live threads to find timers still running.
	 */
	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/**
	 * Sets a connected active network of wifi or mobile type. Off wifi, the download test sees an
	 * alert asking the player before the download starts.
	 */
	private void setWifi(boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void imageInterstitialShowsTracksAndClosesByItsButton() throws Exception {
		AdDialog dialog = show("2050885");
		assertTrue(dialog.isShowing());
		// While the dialog shows, the activity window is dimmed to alpha 0.5; closing puts it back
		// to 1.
		assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
		// Impression and win tracks are both sent on show alone, before any click.
		awaitRequest("/ssp/track?e=imp&bid=own-2050885");
		awaitRequest("/ssp/track?e=win&bid=own-2050885");

		// Closing via 10281 is heard as click 1 and sends report 1051502 with supplier bridetra.
		dialog.getContentView().findViewById(10281).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
		assertEquals("[2050885 success, 2050885 click 1]", heard.toString());
		awaitRequest("/ssp/report?code=1051502&id=own-2050885&supplier=bridetra");
	}

	@Test
	public void eachClickTypeActsReportsAndTracks() throws Exception {
		ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launchable activity for com.example.game is registered, so seat 2050892's click finds
		// the app and starts it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
		// Wifi on, so seat 2050891's download starts its service at once instead of asking first.
		setWifi(true);
		// seat, click type's report, what the click started
		String[][] cases = {{"2050885", "1051400", "nothing"},
				{"2050891", "1051420", "service " + SERVER + "/ssp/download/game.apk"},
				{"2050892", "1051430", "app com.example.game"},
				{"2050893", "1051440", "view wcdzz://ad/deeplink null"},
				{"2050894", "1051450", "view " + SERVER + "/ssp/creative/video.mp4 video/*"}};
		for (String[] c : cases) {
			// show clears heard, so each case's contains check sees only this seat's events.
			AdDialog dialog = show(c[0]);
			dialog.getContentView().findViewById(10282).performClick();
			assertFalse(c[0], dialog.isShowing());
			assertTrue(heard.toString(), heard.contains(c[0] + " click 2"));
			// Both queues are polled once per case, so what one case started is consumed before
			// the next.
			Intent activityIntent = shadowOf(app).getNextStartedActivity();
			Intent service = shadowOf(app).getNextStartedService();
			String started = service != null ? "service " + service.getStringExtra("url")
					: activityIntent == null ? "nothing"
					: activityIntent.getComponent() != null ? "app " + activityIntent.getComponent().getPackageName()
					: "view " + activityIntent.getDataString() + " " + activityIntent.getType();
			assertEquals(c[2], started);
			// Each click type sends its own report code, and also both the clk and click tracks.
			awaitRequest("/ssp/report?code=" + c[1] + "&id=own-" + c[0] + "&");
			awaitRequest("/ssp/track?e=clk&bid=own-" + c[0]);
			awaitRequest("/ssp/track?e=click&bid=own-" + c[0]);
		}
	}

	@Test
	public void inAppPageOpensOneAtATimeAndReportsItsClose() throws Exception {
		// Seat 2050890's click opens an AdPopupWindow with a WebView on the page URL, reported as
		// 1051410.
		show("2050890").getContentView().findViewById(10282).performClick();
		PopupWindow page = shadowOf(app).getLatestPopupWindow();
		assertTrue(page instanceof AdPopupWindow && page.isShowing());
		WebView web = find(page.getContentView(), WebView.class);
		assertEquals(SERVER + "/ssp/creative/page.html", shadowOf(web).getLastLoadedUrl());
		awaitRequest("/ssp/report?code=1051410&id=own-2050890&");
		// links open in the page, apps to download in the system's viewer
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Ordinary links load in the same WebView; an .apk link is passed to an activity with its
		// URL as data instead.
		client.shouldOverrideUrlLoading(web, SERVER + "/ssp/creative/video.html");
		assertEquals(SERVER + "/ssp/creative/video.html", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, SERVER + "/ssp/download/game.apk");
		assertEquals(SERVER + "/ssp/download/game.apk", shadowOf(app).getNextStartedActivity().getDataString());

		// A second click while the page is open fails with 10009 and leaves the first page
		// showing, so only one page is open at a time.
		show("2050890").getContentView().findViewById(10282).performClick();
		assertTrue(heard.toString(), heard.contains("2050890 failed 10009"));
		assertTrue(page.isShowing());

		// The page's close button dismisses it and reports 1051411.
		find(page.getContentView(), CloseButton.class).performClick();
		assertFalse(page.isShowing());
		awaitRequest("/ssp/report?code=1051411&id=own-2050890&");
	}

	/** The host's part: runs the download service with the intent the click started. */
	private void runStartedDownload() {
		// Robolectric only records startService, so the queued intent must be DownloadServices and
		// is replayed on a built service instance.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), intent.getComponent().getClassName());
		// startCommand with no flags and start id 1.
		Robolectric.buildService(DownloadServices.class).withIntent(intent).create().startCommand(0, 1);
	}

	/**
	 * Returns the first posted notification whose EXTRA_TITLE equals title, or null; the download
	 * test polls it until the title appears.
	 */
	private Notification notification(String title) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void downloadCompletesWithItsInstallIntentOrFails() throws Exception {
		setWifi(true);
		show("2050891").getContentView().findViewById(10282).performClick();
		runStartedDownload();
		// The completion notification must carry a content intent.
		await(() -> notification("下载完成") != null);
		assertNotNull(notification("下载完成").contentIntent);
		// The finished file lands in the app's external files dir under download; the server's
		// game.apk is 4096 bytes.
		File dir = new File(app.getExternalFilesDir(null), "download");
		File apk = dir.listFiles((d, name) -> name.endsWith(".apk"))[0];
		assertEquals(4096, apk.length());
		// Completion also starts an install activity with the file's Uri and the package-archive
		// MIME type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// off wifi the player is asked first; the server has no such app
		setWifi(false);
		show("2050895").getContentView().findViewById(10282).performClick();
		// Off wifi the click shows an alert, and its positive button agrees to the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the button's handler, which queues the service before runStartedDownload
		// takes it.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedDownload();
		await(() -> notification("下载失败") != null);
		assertEquals("文件下载失败！", notification("下载失败").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The failed download starts no install and adds no .apk, so only the first file is in the
		// folder.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, dir.listFiles((d, name) -> name.endsWith(".apk")).length);
	}

	@Test
	public void rangedDownloadOfAnotherFileFails() throws Exception {
		// a server that names the file on a whole answer but not on a range of it
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/big.apk", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("RANGE");
			// Only the start offset is kept from the Range header; "bytes=300-" gives from 300, a
			// 206 status and a 700-byte body.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
			if (range == null) {
				// Only the full 200 answer names the file; a 206 answer for a range of it carries
				// no file name.
				exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=big.apk");
			}
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.sendResponseHeaders(range == null ? 200 : 206, 1000 - from);
			exchange.getResponseBody().write(new byte[1000 - from]);
			exchange.close();
		});
		server.start();
		try {
			setWifi(true);
			Intent intent = new Intent(app, DownloadServices.class)
					.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk");
			// The service is started straight from a url intent, with no ad click; the test
			// requires only that it ends with the failure notification.
			Robolectric.buildService(DownloadServices.class).withIntent(intent).create().startCommand(0, 1);
			await(() -> notification("下载失败") != null);
		} finally {
			// Stopped in finally so a failed await still frees the port.
			server.stop(0);
		}
	}

	@Test
	public void gifAndHtmlCreativesShowAFailedOneOrNoneDoesNot() throws Exception {
		AdDialog gif = show("2050895");
		View gifView = gif.getContentView().findViewById(10282);
		// The gif creative is shown in a GifImageView whose background is a GifDrawable.
		assertTrue(gifView instanceof GifImageView && gifView.getBackground() instanceof GifDrawable);
		// a second gif on the same view is shown, centred
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 2x2 bitmap is encoded as PNG, and its bytes become the second drawable passed to
		// onGifLoaded.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		GifDrawable second = new GifDrawable(png.toByteArray());
		((AdView2) gif.getContentView()).onGifLoaded(second, "");
		// Idling runs the posted update, so the background and centring rule are checked after it
		// applies.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(second, gifView.getBackground());
		assertEquals(RelativeLayout.TRUE,
				((RelativeLayout.LayoutParams) gifView.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
		// Closes the gif dialog before the html seat is shown.
		gif.getContentView().findViewById(10281).performClick();

		AdDialog html = show("2050896");
		// The html creative is loaded as data into the WebView with id 10286.
		WebView web = (WebView) html.getContentView().findViewById(10286);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Placeholder html ad"));
		// A touch down on the WebView counts as a click and sends report 1051400.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		awaitRequest("/ssp/report?code=1051400&id=own-2050896&");

		heard.clear();
		sdk.showBlockView(activity, entity(1, "2050897"), timeOutListener("broken"));
		await(heard("broken failed 10008"));
		// The failed seat leaves its popup unshown and the window undimmed.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);

		sdk.showBlockView(activity, entity(1, "2050898"), timeOutListener("none"));
		await(heard("none failed 10004"));
		// The whole-list check shows neither failing seat reported success or a click first.
		assertEquals("[broken failed 10008, none failed 10004]", heard.toString());
	}

	@Test
	public void ownVideoLoadsShowsAndCompletesWhenClosed() throws Exception {
		ViewEntity entity = entity(6, "2050889");
		// Seat 2050889 as type 6 is cached first; showVideoImmediate may only follow the ready
		// callback.
		sdk.cacheVideo(activity, entity, callBackListener("video"));
		await(heard("video ready"));
		// Snapshot taken before showing, so the final check can tell the video's timers from those
		// that already ran.
		Set<Thread> timers = timerThreads();
		sdk.showVideoImmediate(activity, entity);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup instanceof AdPopupWindow2 && popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // drawn before the player closes it
		WebView web = find(popup.getContentView(), WebView.class);
		assertEquals(SERVER + "/ssp/creative/video.html", shadowOf(web).getLastLoadedUrl());
		// The show reports 1064302; closing later reports 1064411.
		awaitRequest("/ssp/report?code=1064302&id=own-2050889&");

		find(popup.getContentView(), CloseButton.class).performClick();
		assertFalse(popup.isShowing());
		// Closing the popup alone sends onComplete, with no other event between ready and
		// complete.
		assertEquals("[video ready, video complete]", heard.toString());
		awaitRequest("/ssp/report?code=1064411&id=own-2050889&");
		// the closed video's view leaves no timer thread behind
		await(() -> timers.containsAll(timerThreads()));
	}

	@Test
	public void skippedSplashClosesOnce() throws Exception {
		ViewEntity entity = entity(0, "2050899");
		entity.setState(2);
		// Goes straight through BridetraAdManager.show with a ViewClickListener rather than
		// through the SDK facade.
		BridetraAdManager.getInstance().show(activity, entity, plainListener("splash"));
		await(heard("splash success"));
		shadowOf(Looper.getMainLooper()).idle();
		AdView2.viewCache.get("AppAd").getContentView().findViewById(10281).performClick();
		// Five seconds of main-looper time after the click let any delayed close run, so the
		// whole-list check proves the splash closed only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("[splash success, splash click 1]", heard.toString());
	}

	@Test
	public void closingAllSkipsViewsMadeWithoutAPopup() {
		// Both views are built with null arguments and never get a popup; dismissAll must return
		// without throwing.
		new AdWebView(activity, null, null, null).dismissAll();
		new AdOverlayView(activity, null, null, null, null).dismissAll();
	}
}
