/*
 * Finds, depth-first, the first view in a tree that is an instance of a given class, checking each
 * view before its children.
 */
package testing;

import android.view.View;
import android.view.ViewGroup;

/** Looks up views in what a test's ad shows. */
public final class Views {
	private Views() {
	}

	/** The first view of type in view's tree (view itself included), or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		// The instanceof test in the loop condition stops at leaves right away, so the ViewGroup
		// casts never fail.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
