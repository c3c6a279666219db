// Stand-in for the "lanmei" video SDK com.lm: called members only; answers through standin.Answer.
package com.lm.listener;

public interface OnPlayListenner {
	void onDownloadAction();

	void onPlayFail(String error);

	void onPlayFinish();

	void onVideoDetailClose();
}
