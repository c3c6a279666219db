/*
 * Forwards game analytics to the TalkingData SDKs; each method splits one delimited string from
 * the game into fields.
 */
package com.lz.wcdzz;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingTool {

	public static void beginLogPageView(String pageName){
		TCAgent.onPageStart(wcdzz.getContext(), pageName);
	}
	public static void endLogPageView(String page_name){
		TCAgent.onPageEnd(wcdzz.getContext(), page_name);
	}
	public static void userEventLog(String content){
		// Expects "event|||||label|||||value": the event id, then a label used both as the event
		// label and as the map key for value. Fewer than three parts throw
		// ArrayIndexOutOfBoundsException.
		String datas[] = content.split("\\|\\|\\|\\|\\|");
		Context context =wcdzz.getContext();
		Map map=new HashMap();
		map.put(datas[1], datas[2]);
		Log.d("userEventLog", datas[0]);
		Log.d("userEventLog", datas[1]);
		Log.d("userEventLog", datas[2]);
		TCAgent.onEvent(context, datas[0], datas[1], map);
		map.put(datas[1], datas[2]);
		TalkingDataGA.onEvent(datas[0], map);
	}
	
	public static void setTDTaskData(String content){
		String datas[] = content.split("======");
		// Step 1 begins the mission and 2 completes it. Any other value, including an unparseable
		// one that becomes 0, reports failure with datas[2] as the reason.
		int step = PublicUtil.getIntValue(datas[1]);
		if(step == 1){
			TDGAMission.onBegin(datas[0]);
		} else if(step == 2){
			TDGAMission.onCompleted(datas[0]);
		}
		else{
			TDGAMission.onFailed(datas[0], datas[2]);
		}
	}
	public static void setTDRecharge(String content){
		String datas[] = content.split("======");
		// The parts are order id, amount and virtual amount, and non-numeric amounts become 0. The
		// request is reported as succeeded at once.
		TDGAVirtualCurrency.onChargeRequest(datas[0], wcdzz.plantform, PublicUtil.getDoubleValue(datas[1]),"RMB", PublicUtil.getDoubleValue(datas[2]), wcdzz.plantform);
		TDGAVirtualCurrency.onChargeSuccess(datas[0]);
	}
	
	public static void setTDItem(String content){
		Log.d("set td item", content);
		String datas[] = content.split("======");
		// Step 1 records a purchase of datas[1] items with datas[3] as the price; any other step
		// records use.
		int step= PublicUtil.getIntValue(datas[2]);
		if(step == 1){
			TDGAItem.onPurchase(datas[0], PublicUtil.getIntValue(datas[1]), PublicUtil.getDoubleValue(datas[3]));
		} else{
			TDGAItem.onUse(datas[0], PublicUtil.getIntValue(datas[1]));
		}
	}
	public static void setTDUserData(String content){
		String datas[] = content.split("======");
		if(datas == null){
			return;
		}
		// With fewer than three parts the account is left unset.
		if(datas.length<3)
		{
			return;
		}
		if(datas == null ||datas[0]==null ||datas[1]==null || datas[2]==null)
		{
			return;
		}
		TDGAAccount account = TDGAAccount.setAccount(datas[0]);
        account.setAccountName(datas[1]);
		account.setLevel(PublicUtil.getIntValue(datas[2]));
	}
}
