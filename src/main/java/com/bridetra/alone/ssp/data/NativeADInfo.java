/*
 * Plain holder for where a native ad goes. The fields are public and unchecked, and which ones a
 * caller fills depends on the ad source it serves.
 */
package com.bridetra.alone.ssp.data;

import android.view.ViewGroup;

/**
 * 原生广告的位置: the container (GDT) or the margins and size (hemedia).
 */
public class NativeADInfo {
	public ViewGroup container;
	public int leftMargin;
	public int topMargin;
	public int width;
	public int height;
}
