/*
 * Shows a video ad in an AdPopupWindow2, using the same device-model rule as FullScreenAdPopup for
 * choosing full-size layout params. showVideoAd attaches a dismiss listener before building the
 * view. That listener clears current, calls playCallback.close() and sends report 1064411. The
 * view is then built, sized to the display and loaded with url, and the popup is shown. The method
 * returns the popup, or null when the activity is finishing or showing throws.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;

public class VideoAdPopup  extends 
AdWebView{
   /**
    * Holds the most recently built content, replaced on every showVideoAd call and cleared when
    * its popup closes.
    */
   public static VideoAdPopup current =null;

	public VideoAdPopup(Activity activity, final AdPopupWindow2 popup,
			VideoData data, final CallBackListener callBackListener,
			String url) {
		super(activity, popup, data, callBackListener);
		// initSize runs before show(url), the same order FullScreenAdPopup uses for its size.
		initSize(activity);
		show(url);
		if (popup != null) {		
			// Without focus on both the popup and the view, the Back key listener below would
			// receive nothing.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// BACK closes the popup and calls onClick(1); returning false lets the event
					// continue.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& (popup != null) && popup.isShowing()) {
						popup.dismiss();						
						callBackListener.onClick(1);
					}
					return false;
				}
			});
		}
	}

	public static AdPopupWindow2 showVideoAd(final Activity activity,
			final VideoData videoData, final CallBackListener listener,
			String url, final PlayCallback playCallback) {
		View activityContainer = new View(activity);
		String phoneModelStr = DeviceUtil.getPhoneModel();
		AdPopupWindow2 popup;
		if (!(phoneModelStr.endsWith("SM-G9350"))
				&& !(phoneModelStr.endsWith("VTR-AL00"))) {
			popup = new AdPopupWindow2();
		} else {
			popup = new AdPopupWindow2(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		// Because the listener is attached before the popup is shown, it also runs when Back
		// dismisses the popup. playCallback.close() and the report therefore happen on every close
		// path.
		popup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						current = null;
						playCallback.close();
						AdReporter.getInstance().report(activity, 1064411,
								videoData.getBidId(), "bridetra");
					}
				});
		current = new VideoAdPopup(activity, popup, videoData, listener,
				url);
		// When the activity is finishing, the content is built but never shown, and current keeps
		// pointing at it.
		if (!activity.isFinishing()) {
			try {
				popup.showAtLocation(activityContainer, Gravity.CENTER_HORIZONTAL, 0,
						0);
			} catch (Exception e) {
				e.printStackTrace();
				popup = null;
			}
		} else {
			popup = null;
		}
		return popup;
	}
	
    private void initSize(Context context){
        // The full display size in pixels is passed to setSize.
        setSize(context, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    	setGravity(Gravity.CENTER);
    }
}
