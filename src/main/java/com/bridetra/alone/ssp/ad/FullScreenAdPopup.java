/*
 * Shows a full-screen web ad in an AdPopupWindow. showFullScreenAd marks the entity's state and
 * creates the popup, using full-size layout params on two device models. It refuses with failure
 * 10009 when an earlier view exists and the cached "AppFullScreenView" dialog is still showing.
 * Otherwise it builds the view, which is sized to the display and loads url at once, then shows
 * the popup. The constructor makes the popup and the view focusable, so the Back key closes the
 * ad.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import java.util.Map;

public class FullScreenAdPopup extends AdOverlayView {
	/**
	 * Set before the show attempt. It therefore stays set even when showFullScreenAd returns null.
	 */
	public static FullScreenAdPopup current = null;

	public FullScreenAdPopup(Activity activity, AdPopupWindow popup, ViewEntity entity, ViewData data,
			ViewClickListener listener, String url) {
		super(activity, popup,  data, entity,listener);		
		// The size has to be set before show, because showWebAd reads popupWidth and popupHeight.
		initSize(activity);
		show(url);
		if (popup != null) {
			// Reverses the base constructor's non-focusable setting. Without focus, the key
			// listener below would never receive Back.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back dismisses the popup, clears the showing flag and tells the listener
					// onClick(1). Returning false lets the key event continue to other handlers.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (popup != null)
							&& (popup.isShowing())) {
						popup.dismiss();
						AdReporter.isAdShowing = false;
						listener.onClick(1);
					}
					return false;
				}
			});
		}
	}

	public static AdPopupWindow showFullScreenAd(Activity activity,
			ViewEntity entity, ViewData data,
			ViewClickListener listener,
			String url) {
		View anchor = new View(activity);
		// State 2 is set before any check, so the entity keeps it even when null is returned.
		entity.setState(2);
		String phoneModelStr = DeviceUtil.getPhoneModel();
		AdPopupWindow popup;
		// Device models whose name ends with either suffix get a popup built with FILL_PARENT for
		// both dimensions. All other models use the default constructor.
		if (!(phoneModelStr.endsWith("SM-G9350"))
				&& !(phoneModelStr.endsWith("VTR-AL00"))) {
			popup = new AdPopupWindow();
		} else {
			popup = new AdPopupWindow(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		// The cache is consulted only when an earlier view exists. With no previous view, a
		// showing cached dialog does not block the new ad.
		if (current != null) {
			if (viewCache != null) {
				if (viewCache.get() != null) {
					Map result = (Map) viewCache
							.get();
					if (result.get("AppFullScreenView") != null) {
						boolean dialogShowing = ((AdDialog) result
								.get("AppFullScreenView")).isShowing();
						if (dialogShowing) {
							listener.onFailed(10009);
							return null;
						}
					}
				}
			}
		}
		current = new FullScreenAdPopup(activity, popup, entity,data,
				listener,url);
		// On a finishing activity, or when showing throws, the view is still built but null is
		// returned. AdReporter.isAdShowing is set only after a successful show.
		if (!activity.isFinishing()) {
			try {
				popup.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL, 0, 0);
				AdReporter.isAdShowing = true;
			} catch (Exception e) {
				e.printStackTrace();
				popup = null;
			}
		} else {
			popup = null;
		}
		return popup;
	}
	
    /**
     * Uses the full display size in pixels, so the content column covers the whole screen.
     */
    private void initSize(Context context){
        setPopupSize(context, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        setGravity(Gravity.CENTER);
    }
}
