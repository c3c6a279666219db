// Stand-in for Umeng share's platform list: the platforms the project shares to, each with the
// package of the app that takes its shares.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("com.tencent.mobileqq"),
	QZONE("com.tencent.mobileqq"),
	WEIXIN("com.tencent.mm"),
	/**
	 * Only four platforms here; the Umeng enum has many more, WEIXIN_CIRCLE among them.
	 */
	SINA("com.sina.weibo");

	/** The package of the platform's app. */
	public final String appPackage;

	SHARE_MEDIA(String appPackage) {
		this.appPackage = appPackage;
	}
}
