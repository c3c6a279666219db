/*
 * Hands out providers in their configured order and skips any marked failed. reset() starts a
 * round, nextProvider() returns the next usable provider or null at the round's end, and
 * onProviderFailed() marks a provider to be skipped.
 */
package com.zenrimex.android.sdk.ads.control;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按配置顺序轮询的渠道队列；失败的渠道之后被跳过
 */
public class ProviderQueue {
	private final List<YumiProviderBean> providers;
	private final Set<YumiProviderBean> failed = new HashSet<YumiProviderBean>();
	/** 新一轮开始时是否重试失败过的渠道 */
	private final boolean retryFailed;
	private int next;

	public ProviderQueue(List<YumiProviderBean> providers, boolean retryFailed) {
		this.providers = new ArrayList<YumiProviderBean>(providers);
		this.retryFailed = retryFailed;
	}

	/** 从头开始新一轮 */
	public void reset() {
		next = 0;
		if (retryFailed) {
			failed.clear();
		}
	}

	public boolean hasNoValidProvider() {
		return failed.size() >= providers.size();
	}

	/** @return 本轮的下一个渠道，本轮已轮完时为null */
	public YumiProviderBean nextProvider() {
		// Failed entries are skipped without ending the loop. Once next passes the end, every call
		// returns null until reset() sets it back to 0. With retryFailed false, failures also
		// survive reset().
		while (next < providers.size()) {
			YumiProviderBean provider = providers.get(next++);
			if (!failed.contains(provider)) {
				return provider;
			}
		}
		return null;
	}

	public void onProviderFailed(YumiProviderBean provider) {
		failed.add(provider);
	}
}
