// Stand-in for Mintegral's interstitial handler (public API). The project never creates one (its
// field stays null), so show() has nothing to show.
package com.mintegral.msdk.out;

public class MTGInterstitialHandler {
	public void show() {
	}
}
