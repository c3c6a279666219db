/*
 * Single callback that reports the result of initialization as a numeric code with a text
 * description.
 */
package com.bridetra.alone.ssp.listener;

/**
 * 初始化回调: code 0 成功
 */
public interface InitListener {
	void onBack(int code, String desc);
}
