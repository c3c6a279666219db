/*
 * Holds one image material of an ad: its type code, its URL and its pixel width and height, as
 * sent by the server; AdItem passes 0 for missing numbers.
 */
package com.zenrimex.android.sdk.ads.self.entity.element;

public class ImageElement {
	/** 1为大图，2为图标 */
	private final int type;
	private final String url;
	private final int width;
	private final int height;

	public ImageElement(int type, String url, int width, int height) {
		this.type = type;
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
