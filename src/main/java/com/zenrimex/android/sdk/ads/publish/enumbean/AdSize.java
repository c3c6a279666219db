package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * 横幅尺寸
 */
public enum AdSize {
	/** 宽度随容器，高度随内容 */
	BANNER_SIZE_AUTO
}
