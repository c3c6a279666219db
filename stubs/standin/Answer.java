// Stand-in helper shared by the ad SDK stand-ins in stubs/ (com.qq.e, com.afk.client.ads, com.uniplay.adsdk,
// com.lm, com.tencent.analytics.sdk): each SDK answers on the main looper, as the real ones call back, and
// a test chooses through each stand-in's public static mode whether it answers, fails, stays silent or answers late.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class Answer {
	public static final int OK = 0;
	public static final int FAIL = 1;
	public static final int SILENT = 2;
	public static final int LATE = 3;
	/** How long a LATE answer waits: longer than any timeout of the project. */
	public static final long LATE_MS = 60000;

	private Answer() {
	}

	/** Posts ok (now, or after LATE_MS in LATE mode), fail in FAIL mode, nothing in SILENT mode. */
	public static void post(int mode, Runnable ok, Runnable fail) {
		Handler main = new Handler(Looper.getMainLooper());
		if (mode == OK) {
			main.post(ok);
		} else if (mode == LATE) {
			main.postDelayed(ok, LATE_MS);
		} else if (mode == FAIL) {
			main.post(fail);
		}
	}
}
