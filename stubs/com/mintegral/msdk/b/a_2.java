// Stand-in for the Mintegral ad SDK's setting for an app: its state t().
package com.mintegral.msdk.b;

public class a_2 {
	private final int t;

	public a_2(int t) {
		this.t = t;
	}

	public int t() {
		return t;
	}
}
