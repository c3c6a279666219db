/*
 * Reports the usable bytes on the primary external storage volume, which can be less than its raw
 * free space.
 */
package com.bridetra.alone.ssp.ad;

import android.os.Environment;

public class StorageUtil {
	/** Free bytes on the external storage. */
	public static long getAvailableSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
