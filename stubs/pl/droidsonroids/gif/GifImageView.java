// Stand-in for pl.droidsonroids.gif (see GifDrawable): called members only; an ImageView that shows a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context) {
		super(context);
	}
}
