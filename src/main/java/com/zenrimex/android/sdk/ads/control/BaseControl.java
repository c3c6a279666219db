/*
 * Base class for ad-slot controllers. It holds the activity, slot id, current config and two
 * lists: cached content and this round's per-provider results. applyResult stores a config and,
 * when it is not null, takes the pool size from it. A null config replaces the stored one but
 * leaves feedsAdNumber unchanged.
 */
package com.zenrimex.android.sdk.ads.control;

import android.app.Activity;
import android.content.Context;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.publish.NativeContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位控制类的基类：广告位、当前配置和内容缓存池
 */
public abstract class BaseControl {
	protected final Context context;
	protected final Activity activity;
	protected final String slotId;
	/** 缓存池的容量，来自配置 */
	protected int feedsAdNumber;

	/** 是否在请求之间保留缓存池里的内容 */
	private final boolean keepContents;
	private YumiResultBean config;
	private final List<NativeContent> contentList = new ArrayList<NativeContent>();
	private final List<AdListBean> adList = new ArrayList<AdListBean>();

	protected BaseControl(Activity activity, String slotId, boolean keepContents) {
		// context and activity always refer to the same object.
		this.context = activity;
		this.activity = activity;
		this.slotId = slotId;
		this.keepContents = keepContents;
	}

	/** @return 当前的配置，还没有应用过配置时为null */
	public YumiResultBean getConfig() {
		return config;
	}

	/** 应用配置（可为null），缓存池容量随配置 */
	protected void applyResult(YumiResultBean result) {
		config = result;
		if (result != null) {
			feedsAdNumber = result.getFeedsAdNumber();
		}
	}

	/** 服务器配置应用后的回调，子类按需处理 */
	protected void onConfigApplied() {
	}

	public List<NativeContent> getContentList() {
		// Returns the live list, so changes made through it affect the pool itself.
		return contentList;
	}

	/** 本轮各渠道的结果 */
	protected List<AdListBean> getAdList() {
		return adList;
	}

	protected boolean hasCachedContent() {
		// When keepContents is false, even a non-empty pool counts as having no cache.
		return keepContents && !contentList.isEmpty();
	}
}
