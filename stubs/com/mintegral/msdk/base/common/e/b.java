// Stand-in for the Mintegral ad SDK's task runner: runs a task when it is handed one.
package com.mintegral.msdk.base.common.e;

import android.content.Context;

public class b {
	public b(Context context) {
	}

	public void b(a task) {
		task.a();
	}
}
