/*
 * PopupWindow for ad views, sized to wrap its content unless a size is given; attach makes the
 * AdView2 its content.
 */
package com.bridetra.alone.ssp.ad;

import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 广告弹窗 holding an AdView2.
 */
public class AdDialog extends PopupWindow {
	public AdDialog() {
		super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public AdDialog(int width, int height) {
		super(width, height);
	}

	public void attach(AdView2 view) {
		setContentView(view);
	}
}
