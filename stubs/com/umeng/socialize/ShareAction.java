// Stand-in for Umeng share's share action: share() sends the text and media to the platform's app
// (an ACTION_SEND intent for its package) and answers the listener with the result (an error when
// no such app takes it); open() shows the share board, a list of the display platforms, and
// shares to the one the player picks.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private SHARE_MEDIA platform;
	private String text = "";
	private UMWeb web;
	private UMImage image;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		displayList = platforms;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				platform = displayList[which];
				share();
			}
		}).show();
	}

	public void share() {
		final SHARE_MEDIA to = platform;
		if (callback != null) {
			callback.onStart(to);
		}
		Intent send = new Intent(Intent.ACTION_SEND).setPackage(to.appPackage);
		if (web != null) {
			send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, web.title)
					.putExtra(Intent.EXTRA_TEXT, text + "\n" + web.description + "\n" + web.url);
		} else {
			send.setType(image != null ? "image/*" : "text/plain").putExtra(Intent.EXTRA_TEXT, text);
		}
		Throwable failure = null;
		try {
			activity.startActivity(send);
		} catch (ActivityNotFoundException e) {
			failure = e;
		}
		final Throwable error = failure;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (error == null) {
					callback.onResult(to);
				} else {
					callback.onError(to, error);
				}
			}
		});
	}
}
