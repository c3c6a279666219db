/*
 * Builds an image-and-text ad row inside a banner's container from an AdOverlayInfo. A close
 * button is added unless the info's close flag is 1.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdOverlayHelper {
	/**
	 * 图文: the image beside its title and description, clicked and closed through the owner
	 * AdView2 (ids 10282 and 10281).
	 */
	public static void showOverlay(Activity activity, AdOverlayInfo info) {
		LinearLayout row = new LinearLayout(activity);
		row.setId(AdCloseButtons.ANCHOR_VIEW_ID);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.WHITE);
		// A click anywhere on the row goes to the owner AdView2, which serves as the row's
		// OnClickListener.
		row.setOnClickListener(info.owner);
		ImageView image = new ImageView(activity);
		image.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), info.bitmap));
		// The image is a square whose side is the row height; a 150 px high row shows a 150×150
		// image and the text takes the remaining width.
		row.addView(image, new LinearLayout.LayoutParams(info.height, info.height));
		LinearLayout text = new LinearLayout(activity);
		text.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(info.title);
		title.setTextColor(Color.BLACK);
		text.addView(title);
		TextView desc = new TextView(activity);
		desc.setText(info.desc);
		desc.setTextColor(Color.GRAY);
		text.addView(desc);
		row.addView(text);
		info.container.addView(row, new RelativeLayout.LayoutParams(info.width, info.height));
		// A close value of 1 means no close button; any other value adds one wired to the owner
		// and the container.
		if (info.close != 1) {
			AdCloseButtons.addCloseButton(activity, new CloseButton(activity), info.owner, info.container, false, null);
		}
	}
}
