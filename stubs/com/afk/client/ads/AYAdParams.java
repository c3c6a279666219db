// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

public class AYAdParams {
	String slotId;
	String appId;
	AdEventListener listener;

	public AYAdParams setLogSwitch(boolean on) {
		return this;
	}

	public AYAdParams setmAdSlotId(String slotId) {
		this.slotId = slotId;
		return this;
	}

	public AYAdParams setmAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public AYAdParams setCloseShow(boolean show) {
		return this;
	}

	public AYAdParams setAdEventListener(AdEventListener listener) {
		this.listener = listener;
		return this;
	}
}
