// Stand-in for the "lanmei" video SDK com.lm: called members only; answers through standin.Answer.
package com.lm.listener;

public interface OnReadyListenner {
	void onIsReady();

	void onNotReady(String error);
}
