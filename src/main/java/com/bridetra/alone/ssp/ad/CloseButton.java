/*
 * Plain View that paints a dark grey X with a 2dp stroke. With a background set it draws nothing
 * itself, and the background shows instead.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 关闭按钮: draws an X unless given a background.
 */
public class CloseButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CloseButton(Context context) {
		super(context);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(DensityUtil.dip2px(context, 2));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lines run from (0,0) to (width,height) and from (width,0) to (0,height), so the X
		// scales with the view's size.
		if (getBackground() == null) {
			canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
			canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);
		}
	}
}
