/*
 * Loads native ad content for one slot. It binds the event service, applies a config (the stored
 * one first, then the server's), builds a provider queue from it, and tries providers one at a
 * time through handler messages. Returned NativeContent goes into a bounded list until the list is
 * full or the queue runs out, and then the result goes to the IYumiNativeListener and a round is
 * reported. The flags contentFull and hasResponse and the trackerId are reset at the start of each
 * round. Callers call requestAD, take items with pollContent, and call destroy to release the
 * service, receiver and layers.
 */
package com.zenrimex.android.sdk.ads.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.beans.YumiGlobalBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.common.LogConfig;
import com.zenrimex.android.sdk.ads.common.SdkVersion;
import com.zenrimex.android.sdk.ads.layer.YumiBaseNativeLayer;
import com.zenrimex.android.sdk.ads.layerfactory.LayerCache;
import com.zenrimex.android.sdk.ads.layerfactory.NativeLayerFactory;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.InnerNativeADListener;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiNativeListener;
import com.zenrimex.android.sdk.ads.receiver.NetworkReceiver;
import com.zenrimex.android.sdk.ads.request.callback.ConfigCallback;
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;
import com.zenrimex.android.sdk.ads.utils.EventServiceUtils;
import com.zenrimex.android.sdk.ads.utils.ReceiverUtils;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;
import com.zenrimex.android.sdk.ads.utils.device.ComponentChecker;
import com.zenrimex.android.sdk.ads.utils.device.DeviceUtils;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;
import com.zenrimex.android.sdk.ads.utils.string.StringUtils2;
import com.zenrimex.android.sdk.ads.utils.tracker.TrackerIdUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 原生广告的控制类
 */
public final class NativeControl extends BaseControl {

	/** 版本号和渠道号 */
    private String versionName = "", channelId = "";

	/**
	 * Result of the last addContent call, and cleared when a new round starts below the configured
	 * count; once true, requestNativeLayer ends the round as a success instead of trying another
	 * provider.
	 */
	private boolean contentFull;
	
	/** 每次请求回来，标记是否有数据返回的 标记 */
	private boolean hasResponse = false;
	
	/** YumiAdsEventService的实例 */
	private YumiAdsEventService eventService;

	/**
	 * Layer for the provider being tried now; it is told onRoundFinished when the next adapter
	 * replaces it, and set to null when a request is refused.
	 */
	private YumiBaseNativeLayer currentLayer;

	/** 用来绑定服务的链接 */
	private ServiceConnection serviceConnection;

	/** 网络广播接收者 */
    private NetworkReceiver networkReceiver;

	/** 判断请求是否被挂起 */
	private boolean requestPending;

	/** 判断 是否在stopAd的状态 */
	private boolean stopAd = false;

	/** 所有需要在Activity回调的Native集合 */
	private Set<IYumiActivityLifecycleListener> activityListeners;

	/**
	 * Null until a config with at least one provider is applied; while null, message 803 refreshes
	 * the config instead of requesting, and requestNativeLayer only logs.
	 */
	private ProviderQueue providerQueue;

	/**
	 * One listener shared by every layer this control builds; both of its callbacks send 1282, so
	 * each provider's outcome moves the round on to the next step.
	 */
	private final InnerNativeADListener layerListener;

	/**
	 * Optional; every callback is checked for null before use.
	 */
	private IYumiNativeListener nativeListener;
	
	/**
	 * 当前请求的tracker id
	 */
	private String trackerId = "";

	/**
	 * @param context Activity对象
	 * @param slotId 广告位的ID
	 */
	public NativeControl(Activity context, String slotId) {
		super(context, slotId, true);
		DeviceUtils.init(context);

		layerListener = new InnerNativeADListener() {
			
			@Override
			public void onLayerRequested(List<NativeContent> nativeContentList, String providerName) {
				// An empty list sets no flag and sends no message here.
				int listsize = nativeContentList.size();
				if (listsize > 0) {
					hasResponse = true;
					ZplayDebug.v("YumiNativeControl", "onLayerRequested "+ providerName+ " response "+ listsize +" ad", true);
					for (int i = 0; i < listsize; i++) {
						NativeContent nativeContent = nativeContentList.get(i);
						// Stops copying at the first item that fills the list, so extra items from
						// one provider are dropped; e.g. with room for 3 and 1 stored, a provider
						// returning 4 adds 2.
						contentFull = addContent(nativeContent);
						if (contentFull) {
							break;
						}
					}
					// Requested again even after a success, so the next provider can top up the
					// list, or requestNativeLayer sees contentFull and finishes.
					handler.sendEmptyMessage(1282);
				}
			}
			
			@Override
			public void onLayerFailed(LayerErrorCode errorCode, String providerName) {
				ZplayDebug.v("YumiNativeControl", "onLayerFailed "+ providerName + " response 0 ad error="+ errorCode.getMsg(), true);
				handler.sendEmptyMessage(1282);
			}

		};
		
		// The handler field's initializer has already run at this point, because field
		// initializers run before the rest of the constructor body, so the receiver gets a live
		// handler.
		registerNetworkReceiver();
	}

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * this control, and every round step runs there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1282: // 请求下一个渠道
				requestNativeLayer();
				break;
			case 803: // 配置或渠道队列未就绪时刷新配置
				if (getConfig() == null || providerQueue == null) {
					refreshConfig();
				} else {
					requestNativeLayer();
				}
				break;
			case 1281:
				int oldSize = getContentList().size();
				// Compared with the config's count, not with the feedsAdNumber field that
				// addContent uses.
				if (getConfig() != null && oldSize >= getConfig().getFeedsAdNumber()) {
					if(nativeListener != null) {
						ZplayDebug.v("YumiNativeControl", "You call request but zhe nativelist is full", true);
						nativeListener.onLayerPrepared(oldSize);
					}
					break;
				}
				if (getConfig() != null && oldSize < getConfig().getFeedsAdNumber()) {
					contentFull = false;
				}
				// A round starts only when a provider queue exists; reset puts the queue back at
				// its start, and the new tracker id ties all reports of this round together.
				getAdList().clear();
				if (providerQueue != null) {
					hasResponse = false;
					providerQueue.reset();
					updateTrackerId();
					requestNativeLayer();
				}
				break;
			}
		}
	};

	/**
	 * The set is created lazily and keeps each layer once, so stopAD and destroy can call
	 * onActivityDestroy on every layer built so far.
	 */
	private void addLayer(YumiBaseNativeLayer layer) {
		if(activityListeners==null)
		activityListeners = new HashSet<IYumiActivityLifecycleListener>();
		activityListeners.add(layer);
	}
	
	private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver(handler, context.getApplicationContext());
        ReceiverUtils.registerNetworkReceiver(context,networkReceiver);
    }
	
	/**
	 * 移除所有带有what的Message
	 */
	private final void removeMessages(Handler handler, int... what) {
		// Only ids that are queued are removed, and a null handler is skipped.
		for (int i : what) {
			if (handler != null && handler.hasMessages(i)) {
				handler.removeMessages(i);
			}
		}
	}

	private void requestNativeLayer() {
		// Once the server has asked to stop, each later step ends here until a successful config
		// result clears the flag.
		if(stopAd){
			ZplayDebug.d("YumiNativeControl", "request NativeLayer in stopAD", true);
			currentLayer=null;
			return;
		}
		if (providerQueue != null) {
			if (providerQueue.hasNoValidProvider()) {
				ZplayDebug.w("YumiNativeControl", "native has no avalid providers ", true);
				currentLayer=null;
				return;
			}
			// Finishes the round as a success: the listener gets the list size and a single round
			// bean with CODE_SUCCESS is reported.
			if (contentFull) {
				if(nativeListener != null) {
					int listsize = getContentList().size();
			        nativeListener.onLayerPrepared(listsize);
				}
				AdListBean bean = new AdListBean(LayerType.TYPE_STREAM.getType(), "round",LayerErrorCode.CODE_SUCCESS.getCode(), "SDK", "", "","", null, 1);
				List<AdListBean> list = new ArrayList<AdListBean>();
				list.add(bean);
				EventServiceUtils.reportRound(context, slotId, versionName, channelId,LayerType.TYPE_STREAM, trackerId, getConfig().getTrans(), list);
				return;
			}

			// A null provider means the queue is exhausted for this round.
			YumiProviderBean providerBean = providerQueue.nextProvider();
			if (providerBean != null) {
				providerBean.setGlobal(new YumiGlobalBean(getConfig(), slotId, channelId, versionName));
				YumiBaseNativeLayer adapter = NativeLayerFactory.getInstance().buildNativeAdapter(activity,
						providerBean, null);
				if (adapter != null) {
					if (currentLayer != null)
						currentLayer.onRoundFinished();
					currentLayer =adapter;
					currentLayer.setControl(this);
					currentLayer.setInnerNativeADListener(layerListener);
					addLayer(currentLayer);
					// Clears the flag that requestAD set, once a layer actually starts loading.
					if(requestPending){
						requestPending=false;
					}
					currentLayer.prepareNativeLayer(trackerId);
				} else {
					ZplayDebug.e("YumiNativeControl", "adapter is null , check reflect exception", true);
					// Sent before the provider is marked failed; either way the round moves on to
					// the next provider instead of stalling on a missing adapter.
					handler.sendEmptyMessage(1282);
					providerQueue.onProviderFailed(providerBean);
				}
			} else {
				// A failed round is reported only when no provider returned content, but the
				// listener is still told below: no fill when the list is empty, otherwise prepared
				// with the items kept from earlier rounds.
				if(!hasResponse){
					AdListBean bean = new AdListBean(LayerType.TYPE_STREAM.getType(), "round",
							LayerErrorCode.CODE_FAILED.getCode(), "SDK", "", "", "", null, 1);
					List<AdListBean> list = new ArrayList<AdListBean>();
					list.add(bean);
					EventServiceUtils.reportRound(context, slotId, versionName, channelId, LayerType.TYPE_STREAM, trackerId, getConfig().getTrans(), list);
				}
				int listsize = getContentList().size();
				if(nativeListener != null) {
					if(listsize == 0){
						nativeListener.onLayerFailed(LayerErrorCode.ERROR_NO_FILL);
					}else{
						nativeListener.onLayerPrepared(listsize);
					}
				}
			}
		} else {
			ZplayDebug.w("YumiNativeControl", "native frequency is null  check the local config", true);
		}
	}

	/**
	 * 连接YumiAdsEventService来进行服务器数据请求
	 */
	private void requestConfig() {
		ZplayDebug.i("YumiNativeControl", "native request service slotID " + slotId + " channelID "+ channelId + " versionName " + versionName, true);
		// Without a network or a bound service, nothing is requested and no callback follows.
		if(NetworkUtils.isAvailable(context)){
			if (eventService != null) {
				eventService.requestConfig(slotId, channelId, versionName,LayerType.TYPE_STREAM, "sp_last_native_config",new ConfigCallback() {
					
					@Override
					public void onStop() {
						stopAD();
					}

					@Override
					public void onResult(YumiResultBean result) {
						if (result != null) {
    						// Only result 0 applies the config; any other code is logged and the
    						// current config and queue stay in place.
    						if (result.getResult() == 0) {
    							stopAd = false;
    							String logUrl = result.getLogUrl();
    							// A log URL that is empty or the text "null" is ignored, keeping
    							// the previous one.
    							if (logUrl != null && !"".equals(logUrl)&& !"null".equals(logUrl)) {
    								LogConfig.setLogUrl(logUrl);
    							}
    							// The order matters: the count and config are stored before
    							// applyConfig rebuilds the queue, and the tracker id is renewed
    							// before requestNativeLayer starts with it.
    							feedsAdNumber = result.getFeedsAdNumber();
    							applyResult(result);
    							onConfigApplied();
    							updateTrackerId();
    							/** 服务器获取策略后，应用新的策略 */
    							applyConfig();
    							requestNativeLayer();
    						} else {
    							ZplayDebug.d("YumiNativeControl", "get config failed by "+ result.getResult(), true);
    						}
    					}
						
					}
				});
				
			}
		}else{
			ZplayDebug.w("YumiNativeControl", "Invalid network", true);
		}
	}

	/**
	 * 更新 相同请求机会的标识
	 */
	private void updateTrackerId() {
		trackerId = TrackerIdUtils.generate(context, "r");
		ZplayDebug.d("YumiNativeControl", "native update tracker id "+ trackerId, true);
	}

	/**
	 * 根据配置创建新的渠道轮询队列
	 */
	private void applyConfig() {
		if (getConfig() != null) {
		    List<YumiProviderBean> list = getConfig().getProviders();
			// An empty provider list leaves the old queue and its pending messages in place.
			if(StringUtils2.isNotEmpty(list)){
				providerQueue =new ProviderQueue(list, false);
				ZplayDebug.v("YumiNativeControl", "reflash new config , clear adapter obtain", true);
				NativeLayerFactory.getInstance().clearAdapterCache();
				ZplayDebug.v("YumiNativeControl", "reflash new config , cancel  handler ", true);
				// Drops round messages queued for the old queue so they cannot drive the new one.
				removeMessages(handler, 1282,1281);
			}
		}
	}

	/**
	 * 绑定service
	 */
	private void bindEventService() {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				ZplayDebug.i("YumiNativeControl", "bind service success", true);
				eventService = ((YumiAdsEventService.LocalBinder) binder).getService();
				if (eventService != null) {
					refreshConfig(); // service启动后，刷新配置
				}
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing the connection makes the next requestAD bind the service again.
				eventService = null;
				serviceConnection = null;
			}
		};

		EventServiceUtils.bindService(context, serviceConnection, LayerType.TYPE_STREAM);// 启动和绑定服务
	}

	/**
	 * 停止广告请求并销毁已创建的渠道
	 */
	private void stopAD() {
		stopAd = true;
		ZplayDebug.i("YumiNativeControl","yumi interstitial stopAD ", true);
		// Unlike destroy, this keeps the service bound and the receiver registered, so a later
		// successful config result can start requests again.
		removeMessages(handler, 1282,1281, 803);
		if (StringUtils2.isNotEmpty(activityListeners)) {
			for (IYumiActivityLifecycleListener layer : activityListeners) {
				layer.onActivityDestroy();
			}
			activityListeners.clear();
		}
		NativeLayerFactory.getInstance().clearAdapterCache();
	}

	/**
	 * 先应用本地缓存的配置，再向服务器请求最新的策略
	 */
	private void refreshConfig() {
		// Below that SDK code or without a network, no stored config is used and only the server
		// request below is made.
		if (SdkVersion.getCode() > 1010&& NetworkUtils.isAvailable(context)) {
			if (getConfig() == null && eventService != null) {
				applyResult(eventService.getLocalConfig("sp_last_native_config","native_offline_config"));
			}
			applyConfig();
			requestNativeLayer();
		}
		// Always runs, so a stored config gives an immediate round and the server's answer later
		// replaces the queue.
		requestConfig();
	}

	public final void setNativeListener(IYumiNativeListener nativeListener) {
		this.nativeListener = nativeListener;
	}
	
	/**
	 * 设置渠道号
	 * @param channelID 你的渠道号
	 */
	public final void setChannelId(String channelID) {
		// Null becomes "", and surrounding spaces are trimmed, so config requests and reports
		// always get a non-null value.
		this.channelId = channelID != null ? channelID.trim() : "";
	}
	
	/**
	 * 设置你的App的版本号
	 * @param versionName 你的App的版本号
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName != null ? versionName.trim() : "";
	}

    /**
     * 请求广告
     */
	public final void requestAD() {
		requestPending=true;
		
		// Cached content goes straight to a new round, before the slot id and manifest checks.
		boolean hasContents = hasCachedContent();
		if(hasContents){
			handler.sendEmptyMessage(1281);
		}else{
			if(!StringUtils2.isNotEmpty(slotId)){
				ZplayDebug.e("YumiNativeControl", " slotID can not be null", true);
				return;
			}
			if (!ComponentChecker.hasRequiredComponents(context)) {
				ZplayDebug.w("YumiNativeControl", "Missing necessary activity or service in manifest.xml", true);
				return;
			}
			// The service is bound once. The config request starts from onServiceConnected; once
			// bound, a request starts a new round, or loads the config when there is none yet.
			if (serviceConnection == null) {
				bindEventService();
			} else {
				handler.sendEmptyMessage(providerQueue == null ? 803 : 1281);
			}
		}
	}

	/**
	 * 释放资源：移除消息、销毁渠道、注销广播并解绑服务
	 */
	public final void destroy() {
		removeMessages(handler, 1282,1281, 803);
		if (StringUtils2.isNotEmpty(activityListeners)) {
			for (IYumiActivityLifecycleListener layer : activityListeners) {
				layer.onActivityDestroy();
			}
			activityListeners.clear();
		}
		//取消绑定广播接受者
		ReceiverUtils.unregisterReceiver(context, networkReceiver);
		NativeLayerFactory.getInstance().clearAdapterCache();
		if (serviceConnection != null) {
			EventServiceUtils.unbindService(context,serviceConnection);
		}
		// Drops this slot's entry from the shared LayerCache; the handler and its messages are not
		// reused afterwards.
		LayerCache.removeMedia(slotId);
	}
	
	public NativeContent pollContent() {
		// Returns items in insertion order, or null when the list is empty.
		NativeContent nativeContent = getContentList().isEmpty() ? null : getContentList().get(0);
		if (nativeContent != null) {
			getContentList().remove(nativeContent);
		}
		return nativeContent;
	}
	
	public boolean addContent(NativeContent nativeContent) {
		// Example with feedsAdNumber 3: size 2 adds the item and returns true; size 3 drops it and
		// returns true; with a count of 0, nothing is ever added and it always returns true.
		boolean wasFull = getContentList().size() >= feedsAdNumber;
		if (!wasFull) {
			getContentList().add(nativeContent);
		} else {
			ZplayDebug.w("YumiNativeControl", "NativeContentList is full!", true);
		}
		return getContentList().size() >= feedsAdNumber;
	}
}
