// Stand-in for TalkingData's game items: records each call (see TCAgent.recorded).
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int count, double price) {
		TCAgent.record("TDGAItem.onPurchase", item, count, price);
	}

	public static void onUse(String item, int count) {
		TCAgent.record("TDGAItem.onUse", item, count);
	}
}
