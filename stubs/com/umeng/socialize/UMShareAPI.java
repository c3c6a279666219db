// Stand-in for Umeng share's entry point. Only a sign-in started before the activity was rebuilt
// leaves an authorisation to restore; nothing here starts one, so there is none to hand on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
	}
}
