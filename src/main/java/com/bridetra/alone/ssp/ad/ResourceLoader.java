/*
 * Both loaders follow the same path. They fetch raw bytes with HttpRequester.fetch, decode them on
 * AdReporter's executor, then post the result to the main thread. One shared instance owns the
 * main-looper Handler used for that hand-off. A failed download and an undecodable payload both
 * reach the callback as null.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 素材加载: fetches an ad's image or gif on AdReporter's executor and answers the callback on the
 * main thread, with null when it can't be had.
 */
public class ResourceLoader {
	/**
	 * This is an eager singleton. Because its Handler takes the main looper explicitly, it does
	 * not depend on which thread first loads the class.
	 */
	private static final ResourceLoader instance = new ResourceLoader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface Callback {
		void onImageLoaded(Bitmap bitmap, String url);

		void onUrlLoaded(String url, String data);

		void onGifLoaded(GifDrawable gif, String url);
	}

	public static ResourceLoader getInstance() {
		return instance;
	}

	public void loadImage(final String url, Context context, final Callback callback, int retry, final int timeoutMs) {
		AdReporter.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = HttpRequester.fetch(url, null, timeoutMs);
				// decodeByteArray returns null for bytes that are not a decodable image, so the
				// callback sees null both for a failed download and for a bad image.
				final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so the callback may update views directly.
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	public void loadGif(final String url, Context context, final Callback callback, int retry, final int timeoutMs) {
		AdReporter.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = HttpRequester.fetch(url, null, timeoutMs);
				GifDrawable gif = null;
				try {
					// A malformed gif makes the GifDrawable constructor throw IOException, which
					// is logged and leaves gif as null.
					gif = bytes == null ? null : new GifDrawable(bytes);
				} catch (IOException e) {
					Logger.log(ResourceLoader.class, "gif " + url + ": " + e);
				}
				// Copied into a final local because the anonymous Runnable can only capture final
				// variables, and gif is reassigned above.
				final GifDrawable loaded = gif;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onGifLoaded(loaded, url);
					}
				});
			}
		});
	}
}
