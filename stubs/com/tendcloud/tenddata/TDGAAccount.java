// Stand-in for TalkingData's game account: records each call (see TCAgent.recorded).
package com.tendcloud.tenddata;

public class TDGAAccount {
	private final String id;

	private TDGAAccount(String id) {
		this.id = id;
	}

	public static TDGAAccount setAccount(String id) {
		TCAgent.record("TDGAAccount.setAccount", id);
		return new TDGAAccount(id);
	}

	public void setAccountName(String name) {
		TCAgent.record("TDGAAccount.setAccountName", id, name);
	}

	public void setLevel(int level) {
		TCAgent.record("TDGAAccount.setLevel", id, level);
	}
}
