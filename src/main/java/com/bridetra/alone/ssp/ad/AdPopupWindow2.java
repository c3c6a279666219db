/*
 * PopupWindow for an AdWebView, sized to wrap its content unless a size is given. It does not
 * extend AdDialog, so BannerUtil's dismiss helpers don't accept it.
 */
package com.bridetra.alone.ssp.ad;

import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 视频弹窗 holding an AdWebView.
 */
public class AdPopupWindow2 extends PopupWindow {
	public AdPopupWindow2() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public AdPopupWindow2(int width, int height) {
		super(width, height);
	}

	public void attachView(AdWebView view) {
		setContentView(view);
	}
}
