/*
 * Builds and shows one ad inside an AdDialog popup, choosing image, GIF, overlay or web rendering
 * from the entity state and the data's btype. configure or loadAd starts the work: web formats go
 * to showAdByType and then showWebAd, while image and GIF formats are fetched by ResourceLoader,
 * whose callbacks route into showAd and on to showImageAd, showGifAd or the overlay helper. Each
 * show path then adds either a countdown or a close button, raises the layout, calls onSuccess and
 * dispatches impression tracking; a failure reports a numeric code and drops the cached popup.
 * Clicks reach onClick, which reports a close or hands off to handleClick to act on the click
 * type. Static state is shared by every instance: the activity reference, the popup cache with its
 * current key, and the list of open popups.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.download.DownloadServices;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 显示广告的具体实现类
public class AdView2 extends RelativeLayout implements View.OnClickListener,
		ResourceLoader.Callback, ConfirmCallback {

	static int moveX;
	static int moveY;
	/**
	 * Static and overwritten by every full constructor call, so all instances read the activity of
	 * the most recently built view through it; get() returns null once that activity is collected.
	 */
	private static WeakReference<Activity> activityRef;
	protected WindowManager windowManager;
	protected View overlayView = null;
	protected ViewEntity entity;
	private WebView webView;
	private ImageView imageView;
	private GifImageView gifView;
	/**
	 * Held strongly alongside activityRef; used for network checks, toasts and confirm dialogs,
	 * and set only by the five-argument constructor.
	 */
	private Activity activity;
	public ViewClickListener clickListener;
	/*
	 * 高
	 */
	public int viewHeight;
	/*
	 * 宽
	 */
	public int viewWidth;
	/*
	 * 视图
	 */
	protected View anchorView = null;

	protected RelativeLayout adLayout = null;

	/**
	 * Static map filled by cachePopup; clearCache removes only the entry under the latest
	 * cacheKey, so earlier keys stay until overwritten.
	 */
	public static HashMap<String, AdDialog> viewCache;
	/*
	 * 广告是否启用
	 */
	protected boolean enabled = true;
	/*
	 * 弹出窗口管理
	 */
	private AdDialog popup = null;
	/*
	 * 开始倒计时
	 */
	private boolean countingDown;
	/*
	 * 倒计时Text
	 */
	private TextView countdownText = null;
	/*
	 * 是否结束
	 */
	protected boolean finished = false;

	/**
	 * Shared by every instance: each constructed view appends its popup, removePopup takes one
	 * out, and dismissAll dismisses every popup still listed.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	protected ViewData data;
	/*
	 * 是否显示标题
	 */
	public boolean titleEnabled = false;
	/*
	 * 显示时间
	 */
	private int timeShow = 0;

	public AdView2(Context context) {
		super(context);
	}

	/**
	 * Wraps a horizontally centered adLayout as the only child, registers the popup in the shared
	 * list and attaches this view to it, then sets focus and back-key handling by entity state.
	 * State 1 dims the activity window and makes the popup full width and screen height; state 0
	 * puts the back-key listener on the popup's content view; any other state makes the popup
	 * neither focusable nor dismissed by outside touches.
	 */
	public AdView2(final Activity activity, final AdDialog popup, final ViewData data,
			final ViewEntity entity, final ViewClickListener listener) {
		super(activity);
		this.activity = activity;
		activityRef = new WeakReference<Activity>(activity);
		this.popup = popup;
		this.data = data;
		clickListener = listener;
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		fullParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayout = new RelativeLayout(activity);
		adLayout.bringToFront();
		addView(adLayout, fullParams);
		addPopup(popup);
		popup.attach(this);
		if (popup != null) {
			/**
			 * 针对中插广告做处理
			 */
			if (entity.getState() == 1) {
				// Lowers the host window's alpha to 0.5 while this popup shows; the dismiss
				// listener added below puts it back to 1.
				WindowManager.LayoutParams lp = activityRef.get().getWindow().getAttributes();
				lp.alpha = 0.5f;
				activityRef.get().getWindow().setAttributes(lp);
				popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
				popup.setHeight(ScreenInfo.getScreenHeight(activity));
				popup.setFocusable(true);
				popup.setOutsideTouchable(true);
				// This view must be focusable in touch mode to receive the back key that the
				// listener below handles.
				setFocusable(true);
				setFocusableInTouchMode(true);
				this.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (popup != null && popup.isShowing()) {
								popup.dismiss();
								// CLOSE is reported only when the popup was still showing, so a
								// second back press after dismissal does not report again.
								listener.onClick(CLOSE);
							}
						}
						// Returning false leaves the key event unconsumed, so other handlers still
						// see it after the popup is dismissed.
						return false;
					}
				});
			} else if (entity.getState() == 0) {
				popup.setFocusable(true);
				popup.setOutsideTouchable(true);
				// update() applies the focus and outside-touch changes to a popup that may already
				// be showing.
				popup.update();
				if (popup.getContentView() != null) {
					popup.getContentView().setFocusable(true);
					popup.getContentView().setFocusableInTouchMode(true);
					popup.getContentView().setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (popup != null && popup.isShowing()) {
									popup.dismiss();
									listener.onClick(CLOSE);
								}
							}
							return false;
						}
					});
				}
			} else {
				popup.setOutsideTouchable(false);
				popup.setFocusable(false);
			}

			// Restores full window alpha on every dismissal, including states that never lowered
			// it; setting 1 again is harmless.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}
			});
		}
	}

	/*
	 * 去下载
	 */
	private ApkInfo resolveApk(final Activity activity, ViewData data, ConfirmCallback callback) {
		// With an apk JSON object the download info is parsed and returned; otherwise this returns
		// null and the download is started or confirmed directly.
		JSONObject apkObject = data.getApk();
		ApkInfo info = null;

		if (apkObject != null && StringUtil.isValid(apkObject.toString())) {
			// parse apk
			info = ApkParser.parse(apkObject);
		} else {
			// On Wi-Fi the download service starts at once with the jump URL; on a mobile network
			// the user is asked first (flag true), and with no network a notice is shown (flag
			// false), which doPositiveClick ignores.
			if (NetworkUtil.isWifi(activity)) {
				Intent intent = new Intent(activity, DownloadServices.class);
				intent.putExtra("url", data.getJumpAction());
				activity.startService(intent);
			} else {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					BannerUtil.confirmDownload(
							activity,
							callback,
							"您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载",
							true);
				} else {
					BannerUtil.confirmDownload(activity, callback, "本地无可用网络，请检测网络连接",
							false);
				}
			}
		}
		return info;
	}

	private void showGifAd(final Context context, final GifDrawable gif, final ViewEntity entity,
			final ViewData data) {
		// Any exception in this block, including from the layout helpers, ends in onFailed(10100)
		// and removal of the cached popup.
		try {
			gif.d();
			// Height scaled from the GIF for the given width; used only for state 1 and unknown
			// states, while states 0 and 2 keep the preset viewWidth by viewHeight box.
			final int height = DensityUtil.calcHeight(gif, viewWidth, viewHeight);

			RelativeLayout.LayoutParams imageParams;
			if (entity.getState() == 2) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			} else if (entity.getState() == 0) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			}
			// The GIF view is created once and reused; showAd empties adLayout before calling
			// here, so the reused view has no parent when it is added again.
			if (gifView == null) {
				gifView = new GifImageView(context);
				// Sharing ANCHOR_VIEW_ID routes its clicks through onClick to handleClick and lets
				// the countdown's label align to its bottom-right corner.
				gifView.setId(AdCloseButtons.ANCHOR_VIEW_ID);
				gifView.setOnClickListener(this);
				gifView.setScaleType(ImageView.ScaleType.MATRIX);
			}
			gifView.setBackgroundDrawable(gif);
			imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adLayout.addView(gifView, imageParams);
			gifView.setOnClickListener(this);

			// State 2 gets a countdown, with a skip button when close is 2; other states get a
			// close button unless close is 1.
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else {
				if (data.getClose() != 1) {
					// Adds the close button in a later main-thread message, after this method has
					// finished building the layout.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							CloseButton button = new CloseButton(context);
							AdCloseButtons.addCloseButton(context, button, AdView2.this, adLayout,
									entity.getState() == 1, data);
						}
					});
				}
			}
			if (titleEnabled) {
				AdCloseButtons.addTitleText(context, data.getTitle(), adLayout);
			}
			BannerUtil.showLayout(adLayout);
			ShowInfo info = new ShowInfo();
			info.impTrack = data.getImpTrack();
			info.nurls = data.getNurls();
			info.bidId = data.getBidId();
			// onSuccess fires before impression tracking is dispatched; both run only if nothing
			// above threw.
			clickListener.onSuccess(data.getBidId());
			AdEventDispatcher.getInstance().dispatchShow(context, info);
		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			clearCache();
		}

	}

	/**
	 * Records the key as the current cacheKey so clearCache can find it later; reusing a key
	 * replaces the popup stored under it.
	 */
	protected static void cachePopup(String key, AdDialog popup) {
		cacheKey = key;
		if (viewCache == null) {
			viewCache = new HashMap<String, AdDialog>();
			viewCache.put(key, popup);
		} else {
			viewCache.put(key, popup);
		}
	}

	/**
	 * Tests the FLAG_FULLSCREEN bit of the window flags; the show methods use this to choose
	 * between no top margin and a status-bar-height margin.
	 */
	public static boolean isFullScreen(Activity activity) {
		boolean isFullScreen = false;
		final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			isFullScreen = true;
		}
		return isFullScreen;
	}

	public static String cacheKey;

	/**
	 * Removes only the entry under the latest key; a map that was never created or a missing key
	 * leaves nothing to do.
	 */
	protected static void clearCache() {
		if (viewCache != null && viewCache.containsKey(cacheKey)) {
			viewCache.remove(cacheKey);
		}
	}

	/*
	 * 加入到弹框容器
	 */
	private void addPopup(PopupWindow wp) {
		// The list is an ArrayList, so adding the same popup twice keeps two entries.
		if (popupWindows != null) {
			popupWindows.add(wp);
		}
	}

	/**
	 * Acts on the jump action by click type: 0 only reports, 1 opens a full-screen ad popup, 2
	 * downloads, 32 opens a deep link, 8 opens an app with the description, and 64 starts a view
	 * intent for video. Each branch reports its own event code chosen by entity state or type and
	 * by position, and the tracking and callback at the end always run.
	 */
	private void handleClick() {
		// equals on the literal tolerates null, so a null jump action fails the second test and
		// skips every branch, leaving only click tracking below.
		if(!"".equals(data.getJumpAction()) && data.getJumpAction()!=null){
			// Type 0 picks its event code by entity state, while the other click types pick theirs
			// by entity type; position 2 has its own code in the 0 case.
			if (data.getClickThrut() == 0) {
				switch (entity.getState()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020400,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040400,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1051400,
							data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1062400,
							data.getBidId(), "bridetra");
					break;
				}

			} else if (data.getClickThrut() == 1) {

				FullScreenAdPopup.showFullScreenAd(activityRef.get(), entity, data, clickListener,
						data.getJumpAction());
				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020410,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040410,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager
							.getInstance()
							.reportEvent(
									activityRef.get(),
									1051410,
									data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager
							.getInstance()
							.reportEvent(
									activityRef.get(),
									1062410,
									data.getBidId(), "bridetra");
					break;
				}
			} else if (data.getClickThrut() == 2) {

				// 直接去下载
				if (NetworkUtil.isNetworkAvailable(activity)) {
					// Wi-Fi starts the download immediately; other connections go through a
					// confirm dialog whose positive button starts the same download and whose
					// negative button does nothing.
					if (NetworkUtil.isWifi(activity)) {
						BannerUtil.startDownload(activityRef.get(), data.getJumpAction());
					} else {
						BannerUtil.confirmDownload(activity, new ConfirmCallback() {

							@Override
							public void doPositiveClick(Activity activity, boolean isWapFlow) {
								BannerUtil.startDownload(activityRef.get(), data.getJumpAction());
							}

							@Override
							public void doNegativeClick() {
							}
						}, "您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载", true);
					}

				} else {
					Toast.makeText(activity, "本地无可用网络，请检测网络连接", Toast.LENGTH_SHORT).show();
				}

				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020420,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040420,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1051420,
							data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager
							.getInstance()
							.reportEvent(
									activityRef.get(),
									1062420,
									data.getBidId(), "bridetra");
					break;
				}

			} else if (data.getClickThrut() == 32) {
				BannerUtil.openDeepLink(activityRef.get(), data.getJumpAction());
				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020440,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040440,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1051440,
							data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1062440,
							data.getBidId(), "bridetra");
					break;
				}
			} else if (data.getClickThrut() == 8) {
				DeviceUtil.openApp(data.getJumpAction(), data.getDes(), activityRef.get());
				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020430,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040430,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1051430,
							data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1062430,
							data.getBidId(), "bridetra");
					break;
				}
			} else if (data.getClickThrut() == 64) {
				String uri = data.getJumpAction();
				if (uri != null) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(uri);
					// Setting a video MIME type together with the URI asks the system for an
					// activity that can play it.
					intent.setDataAndType(content_url, "video/*");
					activityRef.get().startActivity(intent);
				}

				switch (entity.getType()) {
				case 0:
					if (entity.getPostion() == 2) {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1020450,
								data.getBidId(), "bridetra");
					} else {
						BridetraAdManager.getInstance().reportEvent(
								activityRef.get(),
								1040450,
								data.getBidId(), "bridetra");
					}
					break;
				case 1:
					BridetraAdManager.getInstance().reportEvent(
							activityRef.get(),
							1051450,
							data.getBidId(), "bridetra");
					break;
				case 2:
					BridetraAdManager
							.getInstance()
							.reportEvent(
									activityRef.get(),
									1062450,
									data.getBidId(), "bridetra");
					break;
				}
			}
		}

		// Click tracking and the CLICK callback run even when no branch matched or the jump action
		// was empty.
		ClickInfo info = new ClickInfo();
		info.clkTrack = data.getClkTrack();
		info.bidId = data.getBidId();
		info.curls = data.getCurls();
		AdEventDispatcher.getInstance().dispatchClick(activityRef.get(), info);
		clickListener.onClick(CLICK);
		// Only entity types 1 and 2 close the popup after a click; type 0 stays on screen.
		if ((entity.getType() == 1) || (entity.getType() == 2)) {
			BannerUtil.dismissDialog(popup);
		}
	}

	/*
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int id = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = getContext().getResources().getDimensionPixelSize(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Collects the view, popup, size, bitmap and text fields the overlay helper needs; the bitmap
	 * is null on every path where no image was loaded.
	 */
	protected AdOverlayInfo buildClickInfo(Bitmap bitmap) {
		AdOverlayInfo info = new AdOverlayInfo();
		info.activity = activityRef.get();
		info.container = adLayout;
		info.popup = popup;
		info.owner = this;
		info.width = viewWidth;
		info.height = viewHeight;
		info.bitmap = bitmap;
		info.title = data.getTitle();
		info.desc = data.getDes();
		info.clickType = data.getClickThrut();
		info.close = data.getClose();
		return info;
	}

	/**
	 * Dismisses every popup in the shared list, including those of other instances, without
	 * removing them from it.
	 */
	public void dismissAll() {
		for (PopupWindow p : popupWindows) {
			p.dismiss();
		}
	}

	/*
	 * 倒计时方法 type 2：有跳过按钮，其他：没有跳过按钮
	 */
	public void showCountdown(final int seconds, int type) {
		try {
			RelativeLayout layout = new RelativeLayout(getContext());
			int widthPixels = DensityUtil.dpToPx(activityRef.get(), 75.0F);
			int heightPixels = DensityUtil.dpToPx(activityRef.get(), 35.0F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels,
					heightPixels);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int padding = DensityUtil.dpToPx(getContext(), 3);
			if (type == 2) {
				TextView textView = new TextView(activityRef.get());
				textView.setText("跳过");
				textView.setTextSize(16);
				textView.setId(AdCloseButtons.CLOSE_BUTTON_ID);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(0x40000000);
				textView.setOnClickListener(this);
				textView.setGravity(Gravity.CENTER);

				RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The skip text gets a fixed 45 by 25 dp size after its margins are set, so the
				// wrap_content values above are replaced.
				skipParams.setMargins(padding, padding, padding, padding);
				skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				skipParams.width = DensityUtil.dpToPx(
						activityRef.get(), 45);
				skipParams.height = DensityUtil.dpToPx(
						activityRef.get(), 25);
				layout.addView(textView, skipParams);
			}

			// want to add in new layout
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			countdownText = new TextView(getContext());
			countdownText.setTextSize(14);
			countdownText.setTextColor(Color.WHITE);
			countdownText.setGravity(Gravity.CENTER);
			textParams.setMargins(padding, padding, padding, padding);
			if (type == 2) {
				// With a skip button the number sits to its left; without one the number takes the
				// right edge itself.
				textParams.addRule(RelativeLayout.LEFT_OF, AdCloseButtons.CLOSE_BUTTON_ID);
			} else {
				textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			layout.addView(countdownText, textParams);

			// 广告显示
			TextView textADView = new TextView(getContext());
			RelativeLayout.LayoutParams textADViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The small label is aligned to the ad view's bottom-right through ANCHOR_VIEW_ID, so
			// that view must already be in adLayout.
			textADViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, AdCloseButtons.ANCHOR_VIEW_ID);
			textADViewParams.addRule(RelativeLayout.ALIGN_RIGHT, AdCloseButtons.ANCHOR_VIEW_ID);
			textADView.setText("广告");
			textADView.setTextColor(android.graphics.Color.BLACK);
			textADView.setTextSize(10);
			adLayout.addView(textADView, textADViewParams);

			adLayout.addView(layout, params);
			timeShow = 0;

			countdownText.setText(seconds + "");
			// A Handler built with no Looper uses the calling thread's looper, so this must run on
			// a looper thread such as the main thread.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With seconds 3 the text reads 3, 2, 1, 0 at one-second steps; the fifth run,
					// about four seconds in, sees timeShow 4 above seconds, closes the popup and
					// posts nothing more, which ends the loop.
					if (seconds >= timeShow) {
						countdownText.setText((seconds - timeShow) + "");
						timeShow++;
						handler.postDelayed(this, 1000);
					} else {
						// 已跳过或关闭时不再回调
						if (popup != null && popup.isShowing()) {
							try {
								popup.dismiss();
								BridetraAdManager.getInstance().reportEvent(
										activityRef.get(), 1062501,
										data.getBidId(), "bridetra");
							} catch (Exception e) {
								e.printStackTrace();
								Logger.error(AdView2.class.getSimpleName(), "window is Exception");
							}
							// CLOSE is reported even when dismiss threw, as long as the popup was
							// showing beforehand.
							clickListener.onClick(CLOSE);
						}
					}
					if (seconds - timeShow < -1) {
						handler.removeCallbacks(this);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only for state-0 entities with data: it stores the popup, listener, data and entity,
	 * then starts loading for btypes 1 to 3. Btypes 4 and 5 only reload a WebView that already
	 * exists, and other btypes do nothing.
	 */
	protected void configure(Activity activity, AdDialog dialog, ViewEntity viewEntity,
			ViewData viewData, ViewClickListener clickListener) {

		if (viewEntity != null && viewEntity.getState() == 0) {
			if (viewData != null) {
				this.popup = dialog;
				this.clickListener = clickListener;
				data = viewData;
				entity = viewEntity;
				switch (viewData.getBtype()) {
				case 1:
				case 2:
				case 3:
					loadAd(viewData.getResUrl(), viewEntity, viewData.getBtype());
					break;
				case 4:
					if (webView != null) {
						webView.loadUrl(viewData.getResUrl());
					}
					break;
				case 5:
					if (webView != null) {
						webView.loadData(viewData.getHtmlCode(),
								"text/html; charset=UTF-8", null);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * All show methods size the ad from these values; until this is called they stay 0.
	 */
	public void setSize(Context context, int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	protected void showImageAd(final Context context, final Bitmap image, final ViewEntity entity,
			final ViewData data) {
		try {
			// Height scaled from the bitmap for the given width; only state 1 and unknown states
			// use it, as in showGifAd.
			int height = DensityUtil.calcHeight(image, viewWidth, viewHeight);

			RelativeLayout.LayoutParams imageParams;
			if (entity.getState() == 2) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			} else if (entity.getState() == 0) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			}
			// Outside full-screen mode the image is pushed down by the status-bar height, which is
			// 0 if the reflection lookup failed.
			if (isFullScreen(activityRef.get())) {
				imageParams.setMargins(0, 0, 0, 0);
			} else {
				imageParams.setMargins(0, getStatusBarHeight(), 0, 0);
			}

			// The ImageView is created once and reused; each call gives it a new background
			// drawable from the bitmap passed in.
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setId(AdCloseButtons.ANCHOR_VIEW_ID);
				BitmapDrawable drawable = new BitmapDrawable(image);
				imageView.setBackgroundDrawable(drawable);
				imageView.setOnClickListener(this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else {
				imageView.setId(AdCloseButtons.ANCHOR_VIEW_ID);
				BitmapDrawable drawable = new BitmapDrawable(image);
				imageView.setBackgroundDrawable(drawable);
				imageView.setOnClickListener(this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}

			adLayout.addView(imageView, imageParams);
			imageView.setOnClickListener(this);
			/**
			 * 关闭按钮添加
			 */
			if (entity.getState() == 2) {
				// Same close rule as showGifAd: countdown for state 2, otherwise a close button
				// unless close is 1.
				showCountdown(data.getShowTime(), data.getClose());
			} else {
				if (data.getClose() != 1) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							CloseButton button = new CloseButton(context);
							AdCloseButtons.addCloseButton(context, button, AdView2.this, adLayout,
									entity.getState() == 1, data);
						}
					});
				}
			}
			// addTitle
			if (titleEnabled) {
				AdCloseButtons.addTitleText(context, data.getTitle(), adLayout);
			}
			BannerUtil.showLayout(adLayout);
			ShowInfo info = new ShowInfo();
			info.impTrack = data.getImpTrack();
			info.nurls = data.getNurls();
			info.bidId = data.getBidId();
			clickListener.onSuccess(data.getBidId());
			AdEventDispatcher.getInstance().dispatchShow(context, info);

		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			clearCache();
		}

	}

	/**
	 * Read only by SkipTimer.onFinish, which removes its view through this manager when there is
	 * no popup.
	 */
	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	public void removePopup(PopupWindow wp) {
		if (popupWindows != null) {
			popupWindows.remove(wp);
		}
	}

	/**
	 * Path for web formats: it makes sure adLayout exists, centers it fully for state 1 or
	 * horizontally otherwise with the status-bar margin, then shows the web ad for states 0, 1 and
	 * 2 when btype is 4 or 5. Any other btype fails with 10006, and other states add nothing and
	 * call no callback.
	 */
	protected void showAdByType(ViewEntity entity, String url) {
		if (adLayout == null) {
			adLayout = new RelativeLayout(activityRef.get());
			addView(adLayout);
		}
		titleEnabled = false;
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			fullParams.setMargins(0, 0, 0, 0);
		} else {
			fullParams.setMargins(0, getStatusBarHeight(), 0, 0);
		}

		if (entity.getState() == 1) {
			fullParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adLayout.setLayoutParams(fullParams);
		} else {
			fullParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adLayout.setLayoutParams(fullParams);

		}
		if (entity.getState() == 2) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebAd(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		}

		if (entity.getState() == 0) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebAd(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		}

		if (entity.getState() == 1) {
			if (data.getBtype() == 4 || data.getBtype() == 5) {
				showWebAd(activityRef.get(), entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		}

	}

	/**
	 * Shows a web ad in a WebView sized viewWidth by viewHeight in every state, because height is
	 * copied from viewHeight. It then adds the countdown or close button, the title and impression
	 * tracking as the image path does.
	 */
	protected void showWebAd(Context context, ViewEntity entity, ViewData data) {
		try {
			int height = viewHeight;
			RelativeLayout.LayoutParams imageParams;
			if (entity.getState() == 2) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else if (entity.getState() == 1) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			} else if (entity.getState() == 0) {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
			} else {
				imageParams = new RelativeLayout.LayoutParams(viewWidth, height);
			}

			// Settings and the client are set only when the WebView is first created; later calls
			// reuse them and just load new content.
			if (webView == null) {
				webView = new WebView(context);
				webView.setId(AdCloseButtons.WEB_VIEW_ID);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(false);
				webSettings.setAppCacheEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webSettings.setDefaultTextEncodingName("utf-8");
				webView.setWebViewClient(new WebViewClient() {
					// Loading the URL here and returning true keeps every navigation inside the
					// ad's WebView.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
			}

			// Btype 5 renders inline HTML and btype 4 loads a URL; any other btype leaves the
			// WebView's previous content in place.
			if (data.getBtype() == 5) {
				webView.loadData(data.getHtmlCode(), "text/html; charset=UTF-8", null);
			} else if (data.getBtype() == 4) {
				webView.loadUrl(data.getResUrl());
			}
			adLayout.addView(webView, imageParams);
			webView.setOnClickListener(this);
			// Every ACTION_DOWN, including the start of a scroll, runs handleClick; returning
			// false still passes the event to the WebView so the page stays interactive.
			webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handleClick();
						break;
					case MotionEvent.ACTION_MOVE:

					case MotionEvent.ACTION_UP:
					default:
						break;
					}
					return false;
				}
			});

			/**
			 * 关闭按钮添加
			 */
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else {
				if (data.getClose() != 1) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							CloseButton button = new CloseButton(context);
							// Web ads anchor the close button through the web variant, because the
							// WebView carries WEB_VIEW_ID rather than the image anchor id.
							AdCloseButtons.addCloseButtonWithWebAnchor(context, button,
									AdView2.this, adLayout, entity.getState() == 1, data);
						}
					});
				}
			}

			if (titleEnabled) {
				AdCloseButtons.addTitleText(context, data.getTitle(), adLayout);
			}
			BannerUtil.showLayout(adLayout);

			ShowInfo info = new ShowInfo();
			info.impTrack = data.getImpTrack();
			info.nurls = data.getNurls();
			info.bidId = data.getBidId();
			clickListener.onSuccess(data.getBidId());
			AdEventDispatcher.getInstance().dispatchShow(context, info);
		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			clearCache();
		}

	}

	/**
	 * Callback from ResourceLoader.loadImage: a null bitmap reports load failure 10008, drops the
	 * cached popup and closes the dialog; otherwise the ad is shown.
	 */
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		if (bitmap == null) {
			clickListener.onFailed(10008);
			clearCache();
			BannerUtil.dismissDialog(popup);
		} else {
			showAd(bitmap, null, entity, "");
		}
	}

	/**
	 * Central dispatcher for loaded content: it empties adLayout, resets titleEnabled, lays
	 * adLayout out by state, then routes on state and btype. State 0 shows btype 3 as an overlay
	 * and reports the impression itself; btypes 1 and 4 become an image and 2 a GIF. In states 1
	 * and 2, btype 6 draws nothing and calls no callback, unknown btypes fail with 10006, and
	 * unknown states fail with 10007.
	 */
	protected void showAd(Bitmap bitmap, GifDrawable gif, ViewEntity entity, String url) {
		if (adLayout == null) {
			adLayout = new RelativeLayout(activityRef.get());
			addView(adLayout);
		}
		// Clearing first means a repeated show replaces the previous ad instead of stacking views.
		adLayout.removeAllViews();
		titleEnabled = false;
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			fullParams.setMargins(0, 0, 0, 0);
		} else {
			fullParams.setMargins(0, getStatusBarHeight(), 0, 0);
		}

		if (entity.getState() == 1) {
			fullParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adLayout.setLayoutParams(fullParams);
		} else {
			fullParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adLayout.setLayoutParams(fullParams);

		}
		if (entity.getState() == 0) {
			if (data.getBtype() == 3) {
				AdOverlayInfo info = buildClickInfo(bitmap);
				// The overlay helper draws this ad, so no image view is added here; the impression
				// is still reported below.
				AdOverlayHelper.showOverlay(activityRef.get(), info);
				BannerUtil.showLayout(adLayout);
				ShowInfo showInfo = new ShowInfo();
				showInfo.impTrack = data.getImpTrack();
				showInfo.nurls = data.getNurls();
				showInfo.bidId = data.getBidId();
				clickListener.onSuccess(data.getBidId());
				AdEventDispatcher.getInstance().dispatchShow(activityRef.get(), showInfo);

			} else if (data.getBtype() == 1) {
				showImageAd(activityRef.get(), bitmap, entity, data);

			} else if (data.getBtype() == 2) {
				showGifAd(activityRef.get(), gif, entity, data);

			} else if (data.getBtype() == 4) {
				showImageAd(activityRef.get(), bitmap, entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		} else if (entity.getState() == 1) {
			if (data.getBtype() == 3) {
				// titleEnabled was reset just above, so only state 1 with btype 3 gets a title
				// line under the image.
				titleEnabled = true;
				showImageAd(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 1) {
				showImageAd(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 2) {
				showGifAd(activityRef.get(), gif, entity, data);
			} else if (data.getBtype() == 6) {
				// nothing to show for this type
			} else if (data.getBtype() == 4) {
				showImageAd(activityRef.get(), bitmap, entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		} else if (entity.getState() == 2) {
			if (data.getBtype() == 6) {
				// nothing to show for this type
			} else if (data.getBtype() == 3
					|| data.getBtype() == 1) {
				showImageAd(activityRef.get(), bitmap, entity, data);
			} else if (data.getBtype() == 2) {
				showGifAd(activityRef.get(), gif, entity, data);
			} else {
				clickListener.onFailed(10006);
				clearCache();
			}
		} else {
			clickListener.onFailed(10007);
			clearCache();
		}
	}

	/**
	 * Callback for text content: an invalid string fails like a missing image; otherwise showAd
	 * runs with no bitmap or GIF, and the btype decides what is drawn.
	 */
	@Override
	public void onUrlLoaded(String url, String data) {
		if (!StringUtil.isValid(data)) {
			clickListener.onFailed(10008);
			clearCache();
			BannerUtil.dismissDialog(popup);
		} else {
			showAd(null, null, entity, data);
		}
	}

	/**
	 * Callback from loadGif; a null result fails with 10008 and closes the dialog, as with images.
	 */
	@Override
	public void onGifLoaded(GifDrawable gif, String url) {
		if (gif == null) {
			clickListener.onFailed(10008);
			clearCache();
			BannerUtil.dismissDialog(popup);
		} else {
			showAd(null, gif, entity, "");
		}
	}

	/**
	 * Stores the entity and picks the load timeout, using the extended one for state 2. Formats 4
	 * and 5 show synchronously, 6 clears the cache and shows nothing, 2 loads a GIF, and 1 and 3
	 * load an image with this view as callback. The return value is always false.
	 */
	protected boolean loadAd(String url, ViewEntity entity, int format) {
		this.entity = entity;
		int timeout = AdConfig.defaultTimeout;
		if (entity.getState() == 2) {
			timeout = AdConfig.extendedTimeout;
		}

		if (format == 4 || format == 5) {
			showAdByType(entity, url);
		} else if (format == 6) {
			// For format 6 showAd reaches no renderer: state 0 fails with 10006 and states 1 and 2
			// draw nothing.
			clearCache();
			showAd(null, null, entity, "");
		} else if (format == 2) {
			ResourceLoader.getInstance().loadGif(url, activityRef.get(), this, 0, timeout);
		} else if (format == 1) {
			ResourceLoader.getInstance().loadImage(url, activityRef.get(), this, 0, timeout);
		} else if (format == 3) {
			ResourceLoader.getInstance().loadImage(url, activityRef.get(), this, 0, timeout);
		} else {
			clickListener.onFailed(10006);
			clearCache();
		}
		return false;
	}

	@Override
	public void doNegativeClick() {

	}

	/**
	 * Only the mobile-network dialog passes true; then the download service starts with the jump
	 * URL and a flow extra, while a false flag does nothing.
	 */
	@Override
	public void doPositiveClick(Activity activity, boolean flow) {
		if (flow) {
			Intent intent = new Intent(activity, DownloadServices.class);
			intent.putExtra("url", data.getJumpAction());
			intent.putExtra("flow", true);
			activity.startService(intent);
		}
	}

	/**
	 * Routes by view id: the close or skip button reports a close event chosen by state and
	 * position, notifies CLOSE and dismisses the popup; the anchor and title views run
	 * handleClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case AdCloseButtons.CLOSE_BUTTON_ID:
			switch (entity.getState()) {
			case 0:
				if (entity.getPostion() == 2) {
					BridetraAdManager.getInstance().reportEvent(activityRef.get(),
							1020502, data.getBidId(),
							"bridetra");
				} else {
					BridetraAdManager.getInstance().reportEvent(activityRef.get(),
							1040502, data.getBidId(),
							"bridetra");
				}
				break;
			case 1:
				BridetraAdManager.getInstance().reportEvent(activityRef.get(),
						1051502, data.getBidId(),
						"bridetra");
				break;
			case 2:
				BridetraAdManager.getInstance().reportEvent(activityRef.get(),
						1062503, data.getBidId(),
						"bridetra");
				break;
			}
			clickListener.onClick(CLOSE);
			// Exact class equality: only an AdSession instance, not a subclass of it, clears the
			// manager's pending-skip flag and cancels its timer.
			if (this.getClass().equals(AdSession.class)) {
				BridetraAdManager.pendingSkip = false;
				if (BridetraAdManager.getInstance().countdownTimer != null) {
					BridetraAdManager.getInstance().countdownTimer.cancel();
					BridetraAdManager.getInstance().countdownTimer = null;
				}

			}
			BannerUtil.dismissDialog(popup);
			break;
		case AdCloseButtons.ANCHOR_VIEW_ID:
		case AdCloseButtons.TITLE_VIEW_ID:
			handleClick();
			break;
		}
	}

	// 设置时间

	class SkipTimer extends CountDownTimer {
		View view;

		public SkipTimer(long millisInFuture, long countDownInterval, View view) {
			super(millisInFuture, countDownInterval);
			this.view = view;
		}

		@Override
		public void onFinish() {
			countingDown = false;
			if (popup != null) {
				popup.dismiss();
			} else {
				if (windowManager != null) {
					windowManager.removeView(view);
				}
			}
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			countingDown = true;
			countdownText.setTextSize(16);
			countdownText.setTextColor(-3407872);
			// Shows whole seconds left, padded with spaces; 4500 ms remaining displays 4 because
			// integer division drops the fraction.
			countdownText.setText("    " + millisUntilFinished / 1000 + "    ");
		}
	}

	/**
	 * Action codes passed to the listener's onClick: CLICK after a handled click, CLOSE when the
	 * ad is closed or skipped.
	 */
	private static final int CLICK = 2;
	private static final int CLOSE = 1;

}
