/*
 * Checks how TalkingTool turns the delimited strings it receives into analytics calls, read back
 * from TCAgent.recorded. Event strings split on five pipes, the others on six equals signs, and
 * the number of parts chooses which calls are made.
 */
package com.lz.wcdzz;

import static org.junit.Assert.assertEquals;

import com.tendcloud.tenddata.TCAgent;

import java.util.Arrays;

import org.junit.Test;

public class TalkingToolTest extends GameCase {
	/**
	 * Compares the whole record in order, then empties it, so each check sees only calls since the
	 * previous one; with no arguments it asserts nothing was recorded.
	 */
	private static void assertRecorded(String... calls) {
		assertEquals(Arrays.asList(calls), TCAgent.recorded);
		TCAgent.recorded.clear();
	}

	@Test
	public void pagesEventsAndRechargesAreReported() {
		TalkingTool.beginLogPageView("shop");
		TalkingTool.endLogPageView("shop");
		assertRecorded("TCAgent.onPageStart(shop)", "TCAgent.onPageEnd(shop)");
		// "login|||||from|||||wechat" gives event login with the single pair from=wechat, sent to
		// both TCAgent and TalkingDataGA.
		TalkingTool.userEventLog("login|||||from|||||wechat");
		assertRecorded("TCAgent.onEvent(login, from, {from=wechat})", "TalkingDataGA.onEvent(login, {from=wechat})");
		TalkingTool.setTDRecharge("order7======6======60");
		assertRecorded("TDGAVirtualCurrency.onChargeRequest(order7, baidu, 6.0, RMB, 60.0, baidu)",
				"TDGAVirtualCurrency.onChargeSuccess(order7)");
	}

	@Test
	public void missionStepOneBeginsTwoCompletesAnyOtherFails() {
		TalkingTool.setTDTaskData("boss======1");
		TalkingTool.setTDTaskData("boss======2");
		TalkingTool.setTDTaskData("boss======3======timeout");
		TalkingTool.setTDTaskData("boss======x======quit");
		assertRecorded("TDGAMission.onBegin(boss)", "TDGAMission.onCompleted(boss)",
				"TDGAMission.onFailed(boss, timeout)", "TDGAMission.onFailed(boss, quit)");
	}

	@Test
	public void itemsAndUserDataFollowTheirParts() {
		TalkingTool.setTDItem("sword======2======1======9.5");
		TalkingTool.setTDItem("sword======1======2");
		assertRecorded("TDGAItem.onPurchase(sword, 2, 9.5)", "TDGAItem.onUse(sword, 1)");
		TalkingTool.setTDUserData("u1======Tom");
		// Two parts record nothing; three parts set the account, its name and its level.
		assertRecorded();
		TalkingTool.setTDUserData("u1======Tom======5");
		assertRecorded("TDGAAccount.setAccount(u1)", "TDGAAccount.setAccountName(u1, Tom)", "TDGAAccount.setLevel(u1, 5)");
	}
}
