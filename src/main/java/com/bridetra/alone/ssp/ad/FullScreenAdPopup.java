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
	public static FullScreenAdPopup current = null;

	public FullScreenAdPopup(Activity paramActivity, AdPopupWindow paramPopupWindow, ViewEntity paramT, ViewData paramViewData,
			ViewClickListener paramViewClickListener, String paramString) {
		// The superclass takes ViewData before ViewEntity, the reverse of this constructor's
		// order.
		super(paramActivity, paramPopupWindow,  paramViewData, paramT,paramViewClickListener);		
		initSize(paramActivity);
		show(paramString);
		if (paramPopupWindow != null) {
			paramPopupWindow.setFocusable(true);
			paramPopupWindow.setOutsideTouchable(true);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// BACK dismisses, clears isAdShowing and calls onClick(1); returning false
					// lets the key propagate.
					if ((keyCode == 4) && (paramPopupWindow != null)
							&& (paramPopupWindow.isShowing())) {
						paramPopupWindow.dismiss();
						AdReporter.isAdShowing = false;
						paramViewClickListener.onClick(1);
					}
					return false;
				}
			});
		}
	}

	public static AdPopupWindow showFullScreenAd(Activity paramActivity,
			ViewEntity paramT, ViewData paramViewData,
			ViewClickListener paramViewClickListener,
			String paramString) {
		View localInternalView = new View(paramActivity);
		// State 2 is set before any check, so it stays set even when this call refuses or fails.
		paramT.setState(2);
		String phoneModelStr = DeviceUtil.getPhoneModel();
		AdPopupWindow localPopupWindow;
		if (!(phoneModelStr.endsWith("SM-G9350"))
				&& !(phoneModelStr.endsWith("VTR-AL00"))) {
			localPopupWindow = new AdPopupWindow();
		} else {
			localPopupWindow = new AdPopupWindow(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		// Refuses with onFailed(10009) and null only when a previous popup exists and the dialog
		// cached as "AppFullScreenView" is still showing; a cleared cache lets the call through.
		if (current != null) {
			if (viewCache != null) {
				if (viewCache.get() != null) {
					Map result = (Map) viewCache
							.get();
					if (result.get("AppFullScreenView") != null) {
						boolean dialogShowing = ((AdDialog) result
								.get("AppFullScreenView")).isShowing();
						if (dialogShowing) {
							paramViewClickListener.onFailed(10009);
							return null;
						}
					}
				}
			}
		}
		current = new FullScreenAdPopup(paramActivity, localPopupWindow, paramT,paramViewData,
				paramViewClickListener,paramString);
		if (paramViewData.getBtype() != 6) {

		}
		if (!paramActivity.isFinishing()) {
			try {
				localPopupWindow.showAtLocation(localInternalView, Gravity.CENTER_HORIZONTAL, 0, 0);
				// Set only after showAtLocation succeeds; the popup's dismiss listener clears it
				// again.
				AdReporter.isAdShowing = true;
			} catch (Exception localException) {
				localException.printStackTrace();
				localPopupWindow = null;
			}
		} else {
			localPopupWindow = null;
		}
		return localPopupWindow;
	}
	
    private void initSize(Context context){
        setPopupSize(context, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        setGravity(Gravity.CENTER);
    }
}
