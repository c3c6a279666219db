/*
 * Three callbacks for a shown ad: numeric click actions, numeric failure codes and a success
 * payload string.
 */
package com.bridetra.alone.ssp.listener;

/**
 * 广告展示回调: onClick(1) 关闭, onClick(2) 点击
 */
public interface ViewClickListener {
	void onClick(int action);

	void onFailed(int code);

	void onSuccess(String data);
}
