/*
 * Plain holder filled before AdOverlayHelper.showOverlay, which reads its container, owner, size,
 * bitmap, title, desc and close fields.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * 图文广告 (btype 3) to show in a banner's layout.
 */
public class AdOverlayInfo {
	public Activity activity;
	public RelativeLayout container;
	public AdDialog popup;
	public AdView2 owner;
	public int width;
	public int height;
	public Bitmap bitmap;
	public String title;
	public String desc;
	public int clickType;
	public int close;
}
