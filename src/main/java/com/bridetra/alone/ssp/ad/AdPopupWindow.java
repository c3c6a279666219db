/*
 * Full-screen ad window. bindView sets an AdOverlayView as its content and registers this window
 * in AdOverlayView's cache under a fixed key.
 */
package com.bridetra.alone.ssp.ad;

/**
 * 全屏网页弹窗 holding an AdOverlayView; cached as "AppFullScreenView", so a second page is refused
 * while it shows.
 */
public class AdPopupWindow extends AdDialog {
	/**
	 * Takes AdDialog's wrap-content size.
	 */
	public AdPopupWindow() {
	}

	public AdPopupWindow(int width, int height) {
		super(width, height);
	}

	public void bindView(AdOverlayView view) {
		setContentView(view);
		AdOverlayView.cacheView("AppFullScreenView", this);
	}
}
