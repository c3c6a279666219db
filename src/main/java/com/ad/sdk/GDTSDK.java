/*
 * Wraps one InterstitialAD whose listener shows the ad as soon as it has loaded, so starting a
 * load also leads to a display. The constructor stores the activity, builds the listener and then
 * creates the ad. The listener must come first, because initsdk attaches it at once. ShowAd
 * records the position and starts a load, and onADOpened later reports that position through
 * AdTakingdata.
 */
package com.ad.sdk;

import com.lz.wcdzz.QuickSDKH;
import com.lz.wcdzz.wcdzz;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTSDK {

	/**
	 * These fields are static while m_Adpos is per instance, so building a second GDTSDK replaces
	 * the shared ad and listener.
	 */
	static public wcdzz m_act = null;
	static public InterstitialAD iad = null;
	static public InterstitialADListener interstListener = null;
	static public boolean showToast = false;
	static public String Tag = "GDTInterst     ";
	public int m_Adpos = 0;

	public GDTSDK(wcdzz act) {
		m_act = act;
		initsdkCallback();
		this.initsdk();
	}

	/**
	 * This also ends in a display, because onADReceive calls show.
	 */
	public void LoadAd() {
		iad.loadAD();
	}

	public void ShowAd(int adPos) {
		m_Adpos = adPos;
		iad.loadAD();
	}

	public void initsdk() {
		iad = new InterstitialAD(m_act, "", "");
		iad.setADListener(interstListener);
	}

	public void initsdkCallback() {
		interstListener = new InterstitialADListener() {
			@Override
			public void onNoAD(AdError error) {
				QuickSDKH.debugToastLog(showToast, Tag + "" + error);
			}

			@Override
			public void onADReceive() {
				// The ad is shown here, inside the load callback, rather than by the caller.
				iad.show();
				QuickSDKH
						.debugToastLog(showToast, Tag + "onADReceive 插屏广告加载完毕，此回调后才可以调用show方法");
			}

			@Override
			public void onADOpened() {
				QuickSDKH.debugToastLog(showToast, Tag + "onADOpened 插屏广告展开时回调");
				AdTakingdata.getinstance().AdshowVideosuccess(m_Adpos,
						"android_MIntegral_ads_skip");
			}

			@Override
			public void onADExposure() {
				QuickSDKH.debugToastLog(showToast, Tag + "");
			}

			@Override
			public void onADClosed() {
				QuickSDKH.debugToastLog(showToast, Tag + "");
			}

			@Override
			public void onADLeftApplication() {
				QuickSDKH.debugToastLog(showToast, Tag
						+ "onADLeftApplication 插屏广告点击离开应用时回调");
			}

			@Override
			public void onADClicked() {
				QuickSDKH.debugToastLog(showToast, Tag + "");
			}
		};
	}

}
