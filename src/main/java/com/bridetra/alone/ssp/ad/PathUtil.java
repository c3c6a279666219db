/*
 * Builds the path of a download folder under the app's external files directory, creating it if
 * needed. The path ends with a slash so callers can append file names directly.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

import java.io.File;

public class PathUtil {
	/** The app's download folder, ending with '/'. */
	public static String getDownloadDir(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "download");
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
