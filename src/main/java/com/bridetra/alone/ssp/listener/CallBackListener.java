/*
 * Abstract listener for video ads. Subclasses must handle ready, failure text, completion and
 * clicks. onFailed funnels numeric codes into onFailMsg, so a subclass that handles only text
 * still sees both kinds of failure. onSuccess does nothing unless overridden. hadReturned is a
 * public field that the calling code sets and checks.
 */
package com.bridetra.alone.ssp.listener;

/**
 * 视频广告回调. hadReturned is set by the first answer (ready or a failure), so a listener hears
 * at most one of them.
 */
public abstract class CallBackListener {
	public boolean hadReturned = false;

	public abstract void onReady();

	public abstract void onFailMsg(String msg);

	/** 视频播放完成, 可以发奖励 */
	public abstract void onComplete();

	public abstract void onClick(int action);

	/** A failure given as a code (11004: timeout) reaches onFailMsg as "code:" + code. */
	public void onFailed(int code) {
		onFailMsg("code:" + code);
	}

	public void onSuccess(String data) {
	}
}
