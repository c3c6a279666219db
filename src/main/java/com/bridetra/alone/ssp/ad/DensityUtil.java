/*
 * Pixel and bitmap helpers for ad layouts: dp to px conversion, solid-colour and close-button
 * bitmaps, and the height of an image scaled to a given width.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import pl.droidsonroids.gif.GifDrawable;

public class DensityUtil {
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 50dp at density 2.75 is 137.5, plus 0.5 gives
		// 138 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/**
	 * Height comes before width here, while Bitmap.createBitmap takes width first.
	 */
	public static Bitmap createColorBitmap(int color, int height, int width) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** A copy of base with an X drawn across it, inset by inset pixels. */
	public static Bitmap createCloseBitmap(int inset, Bitmap base, int x) {
		// The copy is mutable and separate, so base is left untouched.
		Bitmap bitmap = base.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		// The stroke is a tenth of the width, at least 2 px, so a 48 px bitmap gets a 4 px stroke.
		paint.setStrokeWidth(Math.max(2, bitmap.getWidth() / 10));
		int w = bitmap.getWidth() - inset;
		int h = bitmap.getHeight() - inset;
		Canvas canvas = new Canvas(bitmap);
		// x shifts only the left ends. With inset 4 and x 0 on a 48×48 bitmap, the lines run from
		// (4,4) to (44,44) and from (44,4) to (4,44).
		canvas.drawLine(x + inset, inset, w, h, paint);
		canvas.drawLine(w, inset, x + inset, h, paint);
		return bitmap;
	}

	/** The height of the image shown at width, keeping its proportions; height when it has none. */
	public static int calcHeight(Bitmap image, int width, int height) {
		return scale(image.getWidth(), image.getHeight(), width, height);
	}

	public static int calcHeight(GifDrawable gif, int width, int height) {
		return scale(gif.getIntrinsicWidth(), gif.getIntrinsicHeight(), width, height);
	}

	private static int scale(int imageWidth, int imageHeight, int width, int height) {
		// Integer division truncates: an 800×600 image at width 1080 gives 1080*600/800 = 810. A
		// zero or negative image width returns height unchanged.
		return imageWidth <= 0 ? height : width * imageHeight / imageWidth;
	}
}
