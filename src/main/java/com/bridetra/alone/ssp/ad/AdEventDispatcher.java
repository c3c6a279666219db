/*
 * Lazily created singleton that hands ad click and show tracking to UrlRequestTask. Each dispatch
 * calls bind on the info object and then queues its URLs with a handler whose handleMessage
 * ignores every response.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AdEventDispatcher {
	private static AdEventDispatcher instance = null;

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized AdEventDispatcher getInstance() {
		if (instance == null) {
			instance = new AdEventDispatcher();
		}
		return instance;
	}

	public void dispatchClick(Context context, ClickInfo clickinfo) {
		View view = new View(context);
		clickinfo.bind();
		UrlRequestTask.executeClickUrls(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}, clickinfo);
	}

	public void dispatchShow(Context context, ShowInfo showinfo) {
		View view = new View(context);
		showinfo.bind();
		UrlRequestTask.executeShowUrls(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}, showinfo);
	}
}
