/*
 * Splash ad view. Each new instance records itself in the static current field and replaces the
 * one before; nothing here clears it.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

/**
 * 开屏广告的视图; current is the latest one.
 */
public class AdSession extends AdView2 {
	public static AdSession current = null;

	public AdSession(Activity activity, AdDialog popup, ViewData data, ViewEntity entity, ViewClickListener listener) {
		super(activity, popup, data, entity, listener);
		current = this;
	}
}
