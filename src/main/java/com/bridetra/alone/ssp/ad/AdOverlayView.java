/*
 * Shows a web ad inside a popup window and reports when the user closes it. The main constructor
 * records the activity in a static weak reference and adds a horizontally centred container. It
 * also registers the popup in a static list and hooks the popup's dismissal to restore the
 * window's alpha, clear AdReporter.isAdShowing and cancel the timer. Subclasses must call
 * setPopupSize and then show(url). show offsets the container below the status bar unless the
 * window is full screen, and showWebAd fills it with a header row (close button and title) above a
 * WebView. Clicks on the close button or on the WebView reach onClick, which dismisses the popup
 * and reports a code picked from the entity's type and position.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class AdOverlayView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Receives the ad content. The main constructor creates it. The Context constructor leaves it
	 * null, and show then creates it from activityRef.
	 */
	protected RelativeLayout container = null;
	protected boolean autoDismiss = true;
	protected View contentView = null;
	protected View footerView = null;
	public ViewClickListener clickListener;
	public int offsetX;
	public int offsetY;
	protected ViewData viewData;
	protected WindowManager windowManager;

	/**
	 * Key most recently passed to cacheView. removeCachedView removes only this key, so entries
	 * cached under earlier keys stay in the map.
	 */
	public static String lastCacheKey;

	/**
	 * Soft reference, so the whole map can be reclaimed under memory pressure. cacheView rebuilds
	 * it after that happens. FullScreenAdPopup reads the "AppFullScreenView" entry from it.
	 */
	public static SoftReference<Map<String, AdDialog>> viewCache;
	/**
	 * Static and overwritten by each main constructor, so show and onClick use the activity passed
	 * most recently, not necessarily this view's own.
	 */
	private static WeakReference<Activity> activityRef;
	/**
	 * Every popup passed to the main constructor, when it is not null, is added here; only
	 * removePopup takes one out, and dismissAll does not.
	 */
	private static volatile ArrayList<PopupWindow> openPopups = new ArrayList();
	/**
	 * Pixel size of the content column built in showWebAd. setPopupSize must be called before
	 * show, otherwise both values are 0.
	 */
	public int popupWidth;
	public int popupHeight;
	private WebView webView;
	ProgressDialog progressDialog;
	/**
	 * Each view gets its own timer, which the dismiss listener cancels.
	 */
	Timer timer = new Timer();
	/**
	 * The popup that onClick dismisses. It is null when the Context constructor was used, and
	 * onClick then does nothing.
	 */
	private AdPopupWindow popupWindow = null;
	public boolean isLoading = false;
	protected ViewEntity viewEntity;
	static int cachedWidth;
	static int cachedHeight;
	protected boolean dismissed = false;

	/**
	 * Three cases are handled. With no reference, a new map is created. With a live map, the
	 * dialog is added to it, and a duplicate key replaces the earlier dialog. With a cleared
	 * reference, a fresh map is built. lastCacheKey is updated in every case.
	 */
	protected static void cacheView(String key, AdDialog dialog) {
		lastCacheKey = key;
		if (viewCache == null) {
			Map map = new HashMap();
			map.put(key, dialog);
			viewCache = new SoftReference(map);
		} else if (viewCache.get() != null) {
			viewCache.get().put(key, dialog);
		} else {
			Map map = new HashMap();
			map.put(key, dialog);
			viewCache = new SoftReference(map);
		}
	}

	public static boolean isFullScreen(Activity activity) {
		// Tests the FLAG_FULLSCREEN bit in the window's current layout flags, so other flags set
		// alongside it do not affect the result.
		return (WindowManager.LayoutParams.FLAG_FULLSCREEN & activity.getWindow().getAttributes().flags)
				== WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	/**
	 * Does nothing when the cache was never created, when it has been reclaimed, or when it lacks
	 * the last key.
	 */
	protected static void removeCachedView() {
		if ((viewCache == null) || (viewCache.get() == null))
			return;
		Map<String, AdDialog> cacheResult = viewCache.get();
		if (cacheResult.containsKey(lastCacheKey))
			cacheResult.remove(lastCacheKey);
	}

	public AdOverlayView(Activity activity, AdPopupWindow popupWindow,
			ViewData data, ViewEntity viewEntity, ViewClickListener clickListener) {
		super(activity);
		// Replaces the static activity for every instance, including ones already showing.
		activityRef = new WeakReference(activity);
		this.popupWindow = popupWindow;
		this.viewData = data;
		this.viewEntity = viewEntity;
		this.clickListener = clickListener;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The container is centred across the overlay.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		container = new RelativeLayout(activity);
		this.container.bringToFront();
		addView(container, layoutParams);
		// addPopup ignores null, so this call runs before the null check below.
		addPopup(popupWindow);
		if (popupWindow != null) {
			// The popup starts non-focusable and ignores outside touches. FullScreenAdPopup turns
			// both on afterwards so that the Back key can reach the view.
			this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setFocusable(false);
			this.popupWindow.bindView(this);
			// However the popup closes, the activity window returns to full opacity,
			// AdReporter.isAdShowing is cleared and the timer stops.
			this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Uses the activity passed to this constructor, not activityRef, so each popup
					// restores its own window to alpha 1.0.
					WindowManager.LayoutParams attributes = activity
							.getWindow().getAttributes();
					attributes.alpha = 1.0F;
					activity.getWindow().setAttributes(
							attributes);
					AdReporter.isAdShowing = false;
					timer.cancel();
				}
			});
		}
	}

	private void addPopup(PopupWindow popup) {
		if (openPopups != null && popup != null)
			openPopups.add(popup);
	}

	/**
	 * Looks up the platform's internal status_bar_height dimen id through reflection and converts
	 * it to pixels. Any failure is printed and the method returns 0, so the content is then laid
	 * out with no top offset.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimens = dimenClass.newInstance();
			int id = Integer.parseInt(dimenClass.getField("status_bar_height")
					.get(dimens).toString());
			result = getContext().getResources().getDimensionPixelSize(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Walks the static list shared by all instances, so popups opened by other views are dismissed
	 * as well. Each popup's own dismiss listener fires in turn.
	 */
	public void dismissAll() {
		for (PopupWindow popup : openPopups)
			popup.dismiss();
	}

	/**
	 * Leaves viewData, viewEntity, popupWindow and clickListener null. showWebAd and onClick
	 * dereference some of these, so this form is only usable where those paths are not reached.
	 */
	public AdOverlayView(Context context) {
		super(context);
	}

	/**
	 * Only stores the two values for showWebAd to use.
	 */
	public void setPopupSize(Context context, int width, int height) {
		this.popupWidth = width;
		this.popupHeight = height;
	}

	/**
	 * Builds a vertical column with the header row first, then a WebView filling the remaining
	 * space. The column goes into the white container, sized popupWidth by popupHeight. If any
	 * step throws, the error is printed, the listener receives failure code 10100, and the last
	 * cached dialog is dropped.
	 */
	protected void showWebAd(final Context context, String url) {
		try {
			LayoutParams layoutParams = new LayoutParams(
					this.popupWidth, this.popupHeight);
			LinearLayout header = new LinearLayout(
					context);
			header.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			header.setOrientation(LinearLayout.HORIZONTAL);
			// This close button is created here rather than through AdCloseButtons, so it has no
			// id and no drawn background.
			CloseButton close_view = new CloseButton(context);
			close_view.setOnClickListener(this);
			int width = DensityUtil.dip2px(context, AdCloseButtons.CLOSE_BUTTON_SIZE);
			int height = DensityUtil.dip2px(context, AdCloseButtons.CLOSE_BUTTON_SIZE);
			LayoutParams params = new LayoutParams(height, width);
			params.topMargin = DensityUtil.dip2px(context, 2.0F);
			params.rightMargin = DensityUtil.dip2px(context, 2.0F);
			header.addView(close_view, params);
			TextView textView = new TextView(context);
			// The two leading spaces separate the title from the close button in the header row.
			textView.setText("  " + viewData.getTitle());
			textView.setTextColor(Color.BLACK);
			header.addView(textView);
			LinearLayout column = new LinearLayout(context);
			column.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			column.setOrientation(LinearLayout.VERTICAL);
			column.addView(header);
			this.webView = new WebView(context);
			this.webView.setId(AdCloseButtons.WEB_VIEW_ID);
			LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.webView.setLayoutParams(webParams);
			WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setDefaultTextEncodingName("utf-8");
			this.webView.setScrollBarStyle(0);
			this.webView.loadUrl(url);
			this.webView.setWebViewClient(new WebViewClient() {
				// http and https URLs not ending in ".apk" load in this same WebView. http and
				// https URLs ending in ".apk" go to an ACTION_VIEW intent. Any other scheme is
				// dropped. Returning true on every path means the WebView never handles navigation
				// by itself.
				@Override
				public boolean shouldOverrideUrlLoading(
						WebView view, String pageUrl) {

					if (((pageUrl.startsWith("http:")) || (pageUrl
							.startsWith("https:")))
							&& (!pageUrl.endsWith(".apk"))) {

						view.loadUrl(pageUrl);
					} else if (((pageUrl.startsWith("http:")) || (pageUrl
							.startsWith("https:")))
							&& (pageUrl.endsWith(".apk"))) {
						try {
							Intent intent = new  Intent(
									"android.intent.action.VIEW",
									Uri.parse(pageUrl));
							// If the intent cannot be started, the exception is printed and the
							// page stays where it is.
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});
			column.addView(this.webView);
			this.container.setBackgroundColor(Color.WHITE);
			this.container.addView(column, layoutParams);
			// Clicks on the web view also dismiss the popup through onClick.
			this.webView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			clickListener.onFailed(10100);
			removeCachedView();
		}
	}

	/**
	 * This is the only place a popup leaves the static list. Passing one that was never added
	 * changes nothing.
	 */
	public void removePopup(PopupWindow popup) {
		if (openPopups != null)
			openPopups.remove(popup);
	}

	/**
	 * Must be called after setPopupSize. isLoading is reset to false on each call.
	 */
	protected void show(String url) {
		if (this.container == null) {
			this.container = new RelativeLayout(
					activityRef.get());
			addView(this.container);
		}
		this.isLoading = false;
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			// On a non-full-screen window, the container is pushed down by the status bar height;
			// this is 0 if the reflective lookup fails.
			int statusBarHeight = getStatusBarHeight();
			layoutParams.setMargins(0, statusBarHeight, 0, 0);
		}
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.container.setLayoutParams(layoutParams);
		showWebAd(activityRef.get(), url);
	}

	/**
	 * Returns, without attaching it, a vertical layout with a fixed text line above a WebView that
	 * loads url. The WebView is stored in the same webView field and gets WEB_VIEW_ID, so it
	 * replaces any WebView built by showWebAd. No WebViewClient is set on it.
	 */
	protected View createWebLayout(Context context, String url) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setText("hello world");
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.webView = new WebView(context);
		this.webView.setId(AdCloseButtons.WEB_VIEW_ID);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.webView.setLayoutParams(layoutParams);
		this.webView.setBackgroundColor(Color.BLUE);
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDefaultTextEncodingName("utf-8");
		this.webView.loadUrl(url);
		layout.addView(textView, textParams);
		layout.addView(this.webView);
		return layout;
	}

	@Override
	public void onClick(View view) {
		// A click only acts while the popup is showing, so a second click after dismissal sends no
		// second report.
		if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			this.popupWindow.dismiss();
			// 强行将广告显示标志设为false
			AdReporter.isAdShowing = false;
			// The report code depends on the entity's type. Type 0 is split by position 2 versus
			// any other position, and types 1 and 2 each have one code. Any other type dismisses
			// the popup without reporting.
			switch (this.viewEntity.getType()) {
			case 0:
				if (this.viewEntity.getPostion()==2) {
					AdReporter.getInstance().report(activityRef.get(), 1020411,
							this.viewData.getBidId(), "bridetra");
					break;
				} else {
					AdReporter.getInstance().report(activityRef.get(), 1040411,
							this.viewData.getBidId(), "bridetra");
					break;
				}
			case 1:
				AdReporter.getInstance().report(activityRef.get(), 1051411,
						this.viewData.getBidId(), "bridetra");
				break;
			case 2:
				AdReporter.getInstance().report(activityRef.get(), 1062411,
						this.viewData.getBidId(), "bridetra");
			}
		}
	}

}
