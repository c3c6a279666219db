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

/**
 * Popup content showing an ad page in a WebView under a close button and title row. A click on
 * either dismisses the popup and sends a report chosen by the entity's type.
 */
public class AdOverlayView extends RelativeLayout implements View.OnClickListener {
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
	 * Key of the most recent cacheView call; removeCachedView removes only this key.
	 */
	public static String lastCacheKey;

	/**
	 * Soft reference, so the map can be cleared under memory pressure and every cached dialog lost
	 * at once.
	 */
	public static SoftReference<Map<String, AdDialog>> viewCache;
	/**
	 * Static: every instance uses the activity of the most recently constructed overlay.
	 */
	private static WeakReference<Activity> activityRef;
	/**
	 * Every popup passed to the main constructor, when it is not null, is added here; only
	 * removePopup takes one out, and dismissAll does not.
	 */
	private static volatile ArrayList<PopupWindow> openPopups = new ArrayList();
	public int popupWidth;
	public int popupHeight;
	private WebView webView;
	ProgressDialog progressDialog;
	Timer timer = new Timer();
	private AdPopupWindow popupWindow = null;
	public boolean isLoading = false;
	protected ViewEntity viewEntity;
	static int cachedWidth;
	static int cachedHeight;
	protected boolean dismissed = false;

	/**
	 * When the reference is missing or already cleared, a fresh map holding just this entry
	 * replaces it.
	 */
	protected static void cacheView(String paramString, AdDialog paramT) {
		lastCacheKey = paramString;
		if (viewCache == null) {
			Map localHashMap = new HashMap();
			localHashMap.put(paramString, paramT);
			viewCache = new SoftReference(localHashMap);
		} else if (viewCache.get() != null) {
			((Map) viewCache.get()).put(paramString, paramT);
		} else {
			Map localHashMap = new HashMap();
			localHashMap.put(paramString, paramT);
			viewCache = new SoftReference(localHashMap);
		}
	}

	public static boolean isFullScreen(Activity paramActivity) {
		// FLAG_FULLSCREEN is 0x400; e.g. flags 0x81000400 masked give 0x400 = 1024, so true.
		return (0x400 & paramActivity.getWindow().getAttributes().flags) == 1024;
	}

	/**
	 * No-op when the cache was never created or has been cleared.
	 */
	protected static void removeCachedView() {
		if ((viewCache == null) || (viewCache.get() == null))
			return;
		Map<String, AdDialog> cacheResult = viewCache.get();
		if (cacheResult.containsKey(lastCacheKey))
			cacheResult.remove(lastCacheKey);
	}

	public AdOverlayView(Activity paramActivity, AdPopupWindow popupWindow,
			ViewData paramT, ViewEntity viewEntity, ViewClickListener clickListener) {
		super(paramActivity);
		activityRef = new WeakReference(paramActivity);
		this.popupWindow = popupWindow;
		this.viewData = paramT;
		this.viewEntity = viewEntity;
		this.clickListener = clickListener;
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		// Rule 14 is CENTER_HORIZONTAL: the container is centred across the overlay.
		layoutParams.addRule(14);
		container = new RelativeLayout(paramActivity);
		this.container.bringToFront();
		addView(container, layoutParams);
		addPopup(popupWindow);
		if (popupWindow != null) {
			this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setFocusable(false);
			this.popupWindow.bindView(this);
			// However the popup closes, the activity window returns to full opacity,
			// AdReporter.isAdShowing is cleared and the timer stops.
			this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams localLayoutParams = paramActivity
							.getWindow().getAttributes();
					localLayoutParams.alpha = 1.0F;
					paramActivity.getWindow().setAttributes(
							localLayoutParams);
					AdReporter.isAdShowing = false;
					timer.cancel();
				}
			});
		}
	}

	private void addPopup(PopupWindow paramPopupWindow) {
		if (openPopups != null && paramPopupWindow != null)
			openPopups.add(paramPopupWindow);
	}

	/**
	 * Reads the hidden framework dimen by reflection; any failure is logged and yields 0.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> localClass = Class.forName("com.android.internal.R$dimen");
			Object localObject = localClass.newInstance();
			int i = Integer.parseInt(localClass.getField("status_bar_height")
					.get(localObject).toString());
			result = getContext().getResources().getDimensionPixelSize(i);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}

	public void dismissAll() {
		for (PopupWindow popup : openPopups)
			popup.dismiss();
	}

	public AdOverlayView(Context context) {
		super(context);
	}

	/**
	 * The context is unused; showWebAd reads this size, so set it before show().
	 */
	public void setPopupSize(Context paramContext, int paramInt1, int paramInt2) {
		this.popupWidth = paramInt1;
		this.popupHeight = paramInt2;
	}

	/**
	 * A vertical column holds a horizontal header row (close button, title) above the WebView; the
	 * column goes into the white container at popupWidth by popupHeight.
	 */
	protected void showWebAd(final Context paramContext, String url) {
		try {
			LayoutParams layoutParams = new LayoutParams(
					this.popupWidth, this.popupHeight);
			LinearLayout linearLayout1 = new LinearLayout(
					paramContext);
			linearLayout1.setLayoutParams(new  LinearLayout.LayoutParams(-1,
					-2));
			linearLayout1.setOrientation(0);
			CloseButton close_view = new CloseButton(paramContext);
			close_view.setOnClickListener(this);
			int width = DensityUtil.dip2px(paramContext, AdCloseButtons.CLOSE_BUTTON_SIZE);
			int height = DensityUtil.dip2px(paramContext, AdCloseButtons.CLOSE_BUTTON_SIZE);
			LayoutParams params = new LayoutParams(height, width);
			params.topMargin = DensityUtil.dip2px(paramContext, 2.0F);
			params.rightMargin = DensityUtil.dip2px(paramContext, 2.0F);
			linearLayout1.addView(close_view, params);
			TextView textView = new TextView(paramContext);
			textView.setText("  " + viewData.getTitle());
			textView.setTextColor(Color.BLACK);
			linearLayout1.addView(textView);
			LinearLayout linearLayout2 = new LinearLayout(paramContext);
			linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			linearLayout2.setOrientation(1);
			linearLayout2.addView(linearLayout1);
			this.webView = new WebView(paramContext);
			this.webView.setId(AdCloseButtons.WEB_VIEW_ID);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1, -1);
			this.webView.setLayoutParams(layoutParams1);
			WebSettings settings = this.webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setDefaultTextEncodingName("utf-8");
			this.webView.setScrollBarStyle(0);
			this.webView.loadUrl(url);
			this.webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(
						WebView paramWebView, String paramString) {

					// http(s) pages not ending in .apk load inside this WebView; .apk links go to
					// an external VIEW intent; other schemes are dropped, as true is always
					// returned.
					if (((paramString.startsWith("http:")) || (paramString
							.startsWith("https:")))
							&& (!paramString.endsWith(".apk"))) {

						paramWebView.loadUrl(paramString);
					} else if (((paramString.startsWith("http:")) || (paramString
							.startsWith("https:")))
							&& (paramString.endsWith(".apk"))) {
						try {
							Intent localIntent = new  Intent(
									"android.intent.action.VIEW",
									Uri.parse(paramString));
							paramContext.startActivity(localIntent);
						} catch (Exception localException) {
							localException.printStackTrace();
						}
					}
					return true;
				}
			});
			linearLayout2.addView(this.webView);
			this.container.setBackgroundColor(-1);
			this.container.addView(linearLayout2, layoutParams);
			this.webView.setOnClickListener(this);
		} catch (Exception localException) {
			localException.printStackTrace();
			clickListener.onFailed(10100);
			removeCachedView();
		}
	}

	public void removePopup(PopupWindow paramPopupWindow) {
		if (openPopups != null)
			openPopups.remove(paramPopupWindow);
	}

	protected void show(String url) {
		// Only the Context constructor leaves container null; it is then built from the static
		// activity reference.
		if (this.container == null) {
			this.container = new RelativeLayout(
					(Context) activityRef.get());
			addView(this.container);
		}
		this.isLoading = false;
		LayoutParams layoutParams = new LayoutParams(
				-2, -2);
		if (isFullScreen(activityRef.get())) {
			layoutParams.setMargins(0, 0, 0, 0);
		} else {
			int statusBarHeight = getStatusBarHeight();
			layoutParams.setMargins(0, statusBarHeight, 0, 0);
		}
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.container.setLayoutParams(layoutParams);
		showWebAd((Context) activityRef.get(), url);
	}

	protected View createWebLayout(Context paramContext, String paramString) {
		LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
		localLinearLayout1.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		localLinearLayout1.setOrientation(1);
		TextView localTextView = new TextView(paramContext);
		localTextView.setText("hello world");
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		this.webView = new WebView(paramContext);
		// Same id as AdCloseButtons.WEB_VIEW_ID, so close buttons can anchor to this WebView too.
		this.webView.setId(10286);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
		this.webView.setLayoutParams(layoutParams);
		this.webView.setBackgroundColor(-16776961);
		WebSettings localWebSettings = this.webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setAppCacheEnabled(true);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		localWebSettings.setDefaultTextEncodingName("utf-8");
		this.webView.loadUrl(paramString);
		localLinearLayout1.addView(localTextView, localLayoutParams);
		localLinearLayout1.addView(this.webView);
		return localLinearLayout1;
	}

	@Override
	public void onClick(View view) {
		// Acts only while the popup shows, so a click after dismissal reports nothing.
		if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
			this.popupWindow.dismiss();
			// 强行将广告显示标志设为false
			AdReporter.isAdShowing = false;
			// Type 0 picks its code by position 2 or other; types 1 and 2 have their own; any
			// other type sends no report.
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
