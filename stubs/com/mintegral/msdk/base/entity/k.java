// Stand-in for the Mintegral ad SDK's record of an installed package: package, time and state.
package com.mintegral.msdk.base.entity;

public class k {
	private String pkg;
	private long time;
	private int state;

	public String a() {
		return pkg;
	}

	public void a(String pkg) {
		this.pkg = pkg;
	}

	public void a(long time) {
		this.time = time;
	}

	public void a(int state) {
		this.state = state;
	}

	public int b() {
		return state;
	}

	public long c() {
		return time;
	}
}
