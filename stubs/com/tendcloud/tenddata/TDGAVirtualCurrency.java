// Stand-in for TalkingData's game recharges: records each call (see TCAgent.recorded).
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
			double virtualAmount, String paymentType) {
		TCAgent.record("TDGAVirtualCurrency.onChargeRequest", orderId, iapId, amount, currency, virtualAmount, paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TCAgent.record("TDGAVirtualCurrency.onChargeSuccess", orderId);
	}
}
