// Stand-in for Umeng share's image: holds the image (an address or a bitmap) and its thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public final String url;
	public final Bitmap bitmap;
	public UMImage thumb;

	public UMImage(Context context, String url) {
		this.url = url;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.url = null;
		this.bitmap = bitmap;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
