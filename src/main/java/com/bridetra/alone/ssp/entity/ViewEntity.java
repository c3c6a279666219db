/*
 * Mutable settings for one ad seat with plain getters and setters. No value is checked against the
 * ranges listed below, and every field starts at 0 until it is set.
 */
package com.bridetra.alone.ssp.entity;

/**
 * 广告位设置. type: 0 banner, 1 插屏, 2 开屏, 6 视频; state: the layout (0 banner, 1 插屏, 2 开屏);
 * direction: 1 竖屏, 2 横屏; postion 2 selects the 1020xxx banner report codes.
 */
public class ViewEntity {
	private int type;
	private int state;
	private int postion;
	private int direction;
	private int seatId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPostion() {
		return postion;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}
}
