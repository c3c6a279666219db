package com.zenrimex.android.sdk.ads.publish.enumbean;

/**
 * showMedia()的结果
 */
public enum MediaStatus {
	/** 开始播放 */
	ON_SHOW,
	/** 没有准备好的视频 */
	NOT_PREPARED,
	/** 已达奖励上限 */
	REACH_MAX_REWARD
}
