/*
 * Implemented by callers that must react once a video ad's popup is closed; close takes no
 * arguments.
 */
package com.bridetra.alone.ssp.ad;

/**
 * 视频播放结束 (the video popup is dismissed)
 */
public interface PlayCallback {
	void close();
}
