/*
 * Callbacks for a splash ad's life: shown, clicked, closed after its display time, or failed with
 * a message.
 */
package com.zenrimex.android.sdk.ads.self.ads.s;

public interface SplashADListener {
	void onSplashClick();

	void onSplashClose();

	void onSplashFailed(String message);

	void onSplashShow();
}
