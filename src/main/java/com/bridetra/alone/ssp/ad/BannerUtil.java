/*
 * UI helpers for ad actions: a yes/no download prompt, starting DownloadServices for a url,
 * opening a deep link and dismissing an AdDialog. The dialog and activity calls belong on the UI
 * thread.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridetra.alone.ssp.download.DownloadServices;

public class BannerUtil {
	/** 下载确认框: yes calls doPositiveClick(activity, flow), no doNegativeClick(). */
	public static void confirmDownload(final Activity activity, final ConfirmCallback callback, String msg,
			final boolean flow) {
		// flow passes unchanged to doPositiveClick. Dismissing with back or an outside touch calls
		// neither callback.
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.doPositiveClick(activity, flow);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.doNegativeClick();
					}
				}).show();
	}

	public static void showLayout(View layout) {
		layout.setVisibility(View.VISIBLE);
	}

	/** 去下载: the download service fetches url with a notification. */
	public static void startDownload(Activity activity, String url) {
		Intent intent = new Intent(activity, DownloadServices.class);
		intent.putExtra("url", url);
		// flow is always true here, which by ConfirmCallback's meaning lets the download use
		// mobile data.
		intent.putExtra("flow", true);
		activity.startService(intent);
	}

	public static void openDeepLink(Activity activity, String uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			// When no app handles the uri, it is only logged and the user sees nothing.
			Logger.log(BannerUtil.class, "no app for " + uri);
		}
	}

	public static void dismissDialog(AdDialog dialog) {
		// A null dialog or one already hidden is ignored, so this can be called more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void dismiss(AdDialog dialog) {
		dismissDialog(dialog);
	}
}
