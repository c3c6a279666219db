/*
 * Builds a square close button and places it, together with a small "广告" label, inside a
 * RelativeLayout by aligning both to a sibling view with a fixed id. The add methods draw the
 * button, give it CLOSE_BUTTON_ID and attach the click listener, then hand off to the matching
 * place method. placeCloseButton and addCloseButton align to ANCHOR_VIEW_ID, and the WithWebAnchor
 * pair aligns to WEB_VIEW_ID. For the alignment rules to have any effect, the view carrying that
 * id has to be a child of the same RelativeLayout. When useClosePosition is true, viewData must be
 * non-null, because the corner is read from it.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.data.ViewData;

public class AdCloseButtons {
	public static final int MARGIN_DP = 16;
	public static final int CLOSE_BUTTON_SIZE = 25;
	/**
	 * Fixed view ids that layout rules refer to. The button always receives CLOSE_BUTTON_ID, and
	 * AdOverlayView gives its WebView WEB_VIEW_ID so that placeCloseButtonWithWebAnchor can align
	 * against it.
	 */
	public static final int CLOSE_BUTTON_ID = 10281;
	public static final int ANCHOR_VIEW_ID = 10282;
	public static final int AD_LABEL_ID = 10283;
	public static final int TITLE_VIEW_ID = 10284;
	public static final int BOTTOM_VIEW_ID = 10285;
	public static final int WEB_VIEW_ID = 10286;

	public static void addCloseButton(
			Context context, CloseButton closeButton, View.OnClickListener onClickListener,
			RelativeLayout relativeLayout, boolean useClosePosition,
			ViewData viewData) {
		// The button size is converted from dp to pixels on every call, so it follows the density
		// of the given context. The place methods repeat this conversion for the layout params.
		int width = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		int height = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		int color = Color.parseColor("#B3ffffff");
		// Draws the close mark over a solid bitmap of the button's pixel size, and the result
		// becomes the button background.
		Bitmap bitmap = DensityUtil.createCloseBitmap(5,
				DensityUtil.createColorBitmap(color, height, width), 0);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		closeButton.setId(CLOSE_BUTTON_ID);
		closeButton.setBackgroundDrawable(bitmapDrawable);
		closeButton.setPadding(0, 0, 0, 0);
		// The caller's listener gets every click on the button. AdOverlayView passes itself here,
		// which makes a click dismiss the popup.
		closeButton.setOnClickListener(onClickListener);
		// Placement is kept in its own method so that a button styled elsewhere can also be
		// positioned without being redrawn.
		placeCloseButton(context, closeButton, relativeLayout,
				useClosePosition, viewData);
	}

	public static void placeCloseButton(Context context,
			CloseButton closeButton, RelativeLayout relativeLayout,
			boolean useClosePosition, ViewData viewData) {
		int width = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		int height = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		// Both sides come from CLOSE_BUTTON_SIZE, so the button is square whichever argument is
		// treated as width.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, width);
		// The button is inset 2dp from the top and the right. The right inset only shows when the
		// button is aligned to the anchor's right edge.
		layoutParams.topMargin = DensityUtil.dip2px(context, 2.0F);
		layoutParams.rightMargin = DensityUtil.dip2px(context, 2.0F);
		// With useClosePosition set, ViewData's close position picks the corner relative to
		// ANCHOR_VIEW_ID; otherwise the button always aligns to the anchor's right edge.
		if (useClosePosition) {
			// Case 2 and default set no vertical rule, so the button stays at the parent's top; 3
			// is bottom-left, 4 bottom-right.
			switch (viewData.getClose_postion()) {
			case 2:
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ANCHOR_VIEW_ID);
				break;
			case 3:
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ANCHOR_VIEW_ID);
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ANCHOR_VIEW_ID);
				break;
			case 4:
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ANCHOR_VIEW_ID);
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ANCHOR_VIEW_ID);
				break;
			default:
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ANCHOR_VIEW_ID);
			}

		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ANCHOR_VIEW_ID);
		}
		// A null closeButton can only arrive through a direct call to placeCloseButton, since
		// addCloseButton dereferences it first. In that case the alignment work is skipped for the
		// button, but the label is still added.
		if (closeButton != null)
			relativeLayout.addView(closeButton, layoutParams);
		// 添加“广告”文字：尺寸和位置
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label always sits at the anchor's bottom-right, whatever corner the button takes.
		// With close position 4 the button shares that corner.
		labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, ANCHOR_VIEW_ID);
		labelParams.addRule(RelativeLayout.ALIGN_RIGHT, ANCHOR_VIEW_ID);
		textView.setText("广告");
		textView.setTextColor(Color.BLACK);
		// setTextSize(float) is in sp, so the label scales with the user's font setting.
		textView.setTextSize(10.0F);
		relativeLayout.addView(textView, labelParams);
	}

	/**
	 * Adds a wrap-content title at the anchor's bottom-left in 16sp text. This is the same corner
	 * as close position 3, and placing the title does not move the button.
	 */
	public static void addTitleText(Context context,
			String title, RelativeLayout relativeLayout) {
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView.setText(title);
		textView.setTextColor(-14145237);
		textView.setTextSize(16.0F);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ANCHOR_VIEW_ID);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ANCHOR_VIEW_ID);
		relativeLayout.addView(textView, layoutParams);
	}

	/**
	 * Same drawing steps as addCloseButton. The only difference is that placement is delegated to
	 * the web-view variant, which aligns to WEB_VIEW_ID.
	 */
	public static void addCloseButtonWithWebAnchor(
			Context context, CloseButton close_view, View.OnClickListener onClickListener,
			RelativeLayout relativeLayout, boolean useClosePosition,
			ViewData viewData) {
		int width = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		int height = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE); 
		int color = Color.parseColor("#B3ffffff");
		Bitmap bitmap = DensityUtil.createCloseBitmap(5,
				DensityUtil.createColorBitmap(color, height, width), 0);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		close_view.setId(CLOSE_BUTTON_ID); 
		close_view.setBackgroundDrawable(bitmapDrawable);
		close_view.setPadding(0, 0, 0, 0);
		close_view.setOnClickListener(onClickListener);
		placeCloseButtonWithWebAnchor(context, close_view,
				relativeLayout, useClosePosition, viewData);
	}

	/**
	 * Mirrors placeCloseButton, with the same 2dp insets and close-position mapping, but every
	 * rule targets WEB_VIEW_ID instead of ANCHOR_VIEW_ID.
	 */
	public static void placeCloseButtonWithWebAnchor(Context context,
			CloseButton close_view, RelativeLayout relativeLayout,
			boolean useClosePosition, ViewData viewData) {
		int width = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		int height = DensityUtil.dip2px(context, CLOSE_BUTTON_SIZE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(height, width);
		closeParams.topMargin = DensityUtil.dip2px(context, 2.0F);
		closeParams.rightMargin = DensityUtil.dip2px(context, 2.0F);
		if (useClosePosition) {
			// As in placeCloseButton, 3 and 4 align to the bottom, and 2 and the default case
			// leave the button at the top.
			switch (viewData.getClose_postion()) {
			case 2:
				closeParams.addRule(RelativeLayout.ALIGN_RIGHT, WEB_VIEW_ID);
				break;
			case 3:
				closeParams.addRule(RelativeLayout.ALIGN_LEFT, WEB_VIEW_ID);
				closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, WEB_VIEW_ID);
				break;
			case 4:
				closeParams.addRule(RelativeLayout.ALIGN_RIGHT, WEB_VIEW_ID);
				closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, WEB_VIEW_ID);
				break;
			default:
				closeParams.addRule(RelativeLayout.ALIGN_LEFT, WEB_VIEW_ID);
			}
		} else {
			closeParams.addRule(RelativeLayout.ALIGN_RIGHT, WEB_VIEW_ID);
		}
		// A null close_view gives the same result as in placeCloseButton: only the label is added.
		if (close_view != null)
			relativeLayout.addView(close_view, closeParams);
		// 添加“广告”文字：尺寸和位置
		TextView textView = new TextView(context);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label is pinned to the web view's bottom-right corner.
		labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, WEB_VIEW_ID);
		labelParams.addRule(RelativeLayout.ALIGN_RIGHT, WEB_VIEW_ID);
		textView.setText("广告");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(10.0F);
		relativeLayout.addView(textView, labelParams);
	}
}
