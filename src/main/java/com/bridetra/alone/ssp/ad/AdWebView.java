/*
 * A RelativeLayout that shows an ad landing page in an in-app WebView, with a title bar and close
 * button. The four-argument constructor stores the Activity in a static weak reference, builds the
 * content container and attaches the view to its AdPopupWindow2. show then sets margins according
 * to full-screen state and calls initWebView, which sizes the page from adWidth and adHeight. A
 * click on the close button or on the web view dismisses the popup. Detaching cancels the timer.
 * The popup list, the soft-referenced view cache and currentUrl are static and shared by every
 * instance.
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

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 不调用外部浏览器，直接用WebView打开落地页
 */
public class AdWebView extends RelativeLayout implements View.OnClickListener {
	protected WindowManager windowManager;

	protected View headerView = null;

	protected View footerView = null;

	protected RelativeLayout contentLayout = null;

	protected boolean visible = true;

	static int minHeight;
	static int minWidth;

	/**
	 * Cancelled in onDetachedFromWindow. A cancelled java.util.Timer cannot take new tasks, so a
	 * view that is reattached has no usable timer.
	 */
	Timer dismissTimer = new Timer();

	/**
	 * Shared by every instance. Each constructed view adds its window, if it has one, here, so
	 * dismissAll closes all registered windows, not just this view's. Entries stay until
	 * removePopupWindow is called.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	/**
	 * The key most recently passed to putCache, and the only entry that removeCache deletes.
	 */
	public static String currentUrl = null;

	/**
	 * Held through a SoftReference, so the garbage collector may drop the whole map under memory
	 * pressure. putCache then builds a new one.
	 */
	public static SoftReference<Map<String, BannerView2>> viewCache = null;

	public CallBackListener callbackListener;

	// 显示交互弹窗
	private AdPopupWindow2 popupWindow = null;

	private WebView webView;

	protected VideoData videoData;

	protected boolean dismissed = false;

	public int adWidth, adHeight;

	public boolean isLoading = false;

	public int offsetX, offsetY;

	/**
	 * Static, so the Activity of the most recently constructed view is the one show and
	 * initWebView use for every instance. It reads as null once that Activity has been collected.
	 */
	private static WeakReference<Activity> activityRef;

	ProgressDialog loadingDialog;

	public AdWebView(Context context) {
		super(context);
	}

	public AdWebView(Activity context, AdPopupWindow2 window, VideoData item,
			CallBackListener listener) {
		super(context);
		activityRef = new WeakReference<Activity>(context);
		popupWindow = window;
		videoData = item;
		callbackListener = listener;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout = new RelativeLayout(context);
		contentLayout.bringToFront();
		addView(contentLayout, layoutParams);
		// Runs before the null check because addPopupWindow already ignores a null window.
		addPopupWindow(window);
		if (window != null) {
			// The popup gets no outside touches and takes no focus. attachView then gives it this
			// view.
			this.popupWindow.setOutsideTouchable(false);
			this.popupWindow.setFocusable(false);
			this.popupWindow.attachView(this);
		}
	}

	/**
	 * 缓存视图
	 */
	protected static void putCache(String url, BannerView2 view) {
		currentUrl = url;
		if (viewCache == null) {
			Map<String, BannerView2> cache = new HashMap<String, BannerView2>();
			cache.put(url, view);
			viewCache = new SoftReference<Map<String, BannerView2>>(cache);
		} else {
			if (viewCache.get() != null) {
				viewCache.get().put(url, view);
			} else {
				Map<String, BannerView2> cache = new HashMap<String, BannerView2>();
				cache.put(url, view);
				viewCache = new SoftReference<Map<String, BannerView2>>(cache);
			}
		}
	}

	/**
	 * 判断当前activity是否全屏
	 */
	public static boolean isFullScreen(Activity activity) {
		// True only when FLAG_FULLSCREEN is among the window's flags. The mask keeps the other
		// flags from affecting the result.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	/**
	 * Deletes just the currentUrl entry and leaves other cached views in place. If the map was
	 * already collected, nothing happens.
	 */
	protected static void removeCache() {
		if (viewCache != null && viewCache.get() != null) {
			Map<String, BannerView2> cache = viewCache.get();
			if (cache.containsKey(currentUrl)) {
				cache.remove(currentUrl);
			}
		}
	}

	private void addPopupWindow(PopupWindow window) {
		if (popupWindows != null && window != null)
			popupWindows.add(window);
	}

	/**
	 * Looks up the platform's internal status_bar_height resource id by reflection and converts it
	 * to pixels. Any failure returns 0, so show then adds no top margin.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();

			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;

	}

	/**
	 * Dismisses every window registered by any instance. Windows stay in the list, so a later call
	 * dismisses them again unless removePopupWindow was used.
	 */
	public void dismissAll() {
		for (PopupWindow p : popupWindows) {
			p.dismiss();
		}
	}

	/**
	 * The content area in initWebView uses these values. They are 0 until this is called.
	 */
	public void setSize(Context context, int adWidth, int adHeight) {
		this.adWidth = adWidth;
		this.adHeight = adHeight;
	}

	/*
	 * 用来显示web页面
	 */
	protected void initWebView(Context context, String url) {
		try {
			// The white content area is exactly adWidth by adHeight. The title bar and the web
			// view share it vertically.
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
					adWidth, adHeight);
			LinearLayout title = new LinearLayout(context);
			title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT)); // 线性排列
			title.setOrientation(LinearLayout.HORIZONTAL);
			CloseButton closeBtn = new CloseButton(context);
			closeBtn.setOnClickListener(this);
			// The close button is a 25dp square with 2dp top and right margins, converted to
			// pixels for this screen.
			int closeWidth = DensityUtil.dip2px(context, 25.0F);
			int closeHeight = DensityUtil.dip2px(context, 25.0F);
			LayoutParams param = new RelativeLayout.LayoutParams(closeWidth,
					closeHeight);
			param.topMargin = DensityUtil.dip2px(context, 2.0F);
			param.rightMargin = DensityUtil.dip2px(context, 2.0F);
			title.addView(closeBtn, param);
			TextView text = new TextView(context);
			// Reads videoData. A null item throws here, and the catch below reports the failure.
			text.setText("  " + videoData.getTitle());
			text.setTextColor(Color.BLACK);
			title.addView(text);
			LinearLayout root = new LinearLayout(context);
			root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			root.setOrientation(LinearLayout.VERTICAL);
			root.addView(title);
			webView = new WebView(context);
			webView.setId(AdCloseButtons.WEB_VIEW_ID);
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.startsWith("http:") || url.startsWith("https:")) {
						// 如果是以http,https开头，但是不是以".apk"结尾,则在当前窗口打开
						if (!url.endsWith(".apk")) {
							view.loadUrl(url);
						}
					}
					if ((url.startsWith("http:") || url.startsWith("https:"))
							&& url.endsWith(".apk")) {
						// 如果是以http,https开头，以".apk"结尾,交给系统打开以下载
						try {

							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse(url));
							// This is the context passed to initWebView, captured by the client. A
							// failure to start the activity is printed and the page stays as it
							// was.
							context.startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});
			root.addView(webView);
			contentLayout.setBackgroundColor(Color.WHITE);
			contentLayout.addView(root, contentParams);
			// Clicks on the page share the close button's listener, so they also dismiss the
			// popup.
			webView.setOnClickListener(this);
		} catch (Exception e) {
			// Any failure while building the view reports code 10100 to the listener and drops the
			// current cache entry.
			e.printStackTrace();
			callbackListener.onFailed(10100);
			removeCache();
		}
	}

	public void removePopupWindow(PopupWindow window) {
		if (popupWindows != null)
			popupWindows.remove(window);
	}

	protected void show(String url) {
		// Covers views built with the one-argument constructor, which never create contentLayout.
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activityRef.get());
			addView(contentLayout);
		}
		isLoading = false;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Needs activityRef to be set, which only the four-argument constructor does.
		if (isFullScreen(activityRef.get())) {
			params.setMargins(0, 0, 0, 0);
		} else {
			// Outside full screen the page starts below the status bar. If the height lookup
			// fails, it starts at the top.
			params.setMargins(0, getStatusBarHeight(), 0, 0);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.setLayoutParams(params);

		initWebView(activityRef.get(), url);
	}

	/**
	 * 包装WebView及窗口操作的视图
	 */
	protected View createWebLayout(Context con, String url) {
		LinearLayout content = new LinearLayout(con);
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(con);
		text.setText("hello world");
		content.addView(text, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		webView = new WebView(con);
		webView.setId(AdCloseButtons.WEB_VIEW_ID);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webView.setBackgroundColor(Color.BLUE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
		content.addView(webView);
		return content;
	}

	/**
	 * 窗口关闭时停止计时器
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissTimer.cancel();
	}

	/**
	 * 点击关闭button
	 */
	@Override
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
