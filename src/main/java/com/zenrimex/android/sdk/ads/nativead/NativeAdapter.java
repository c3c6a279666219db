/*
 * Adapts the SDK's own native ad service to the customer native adapter interface. init creates a
 * NativeAdManager whose listener either turns a loaded AdEntity into NativeContent items for
 * layerPrepared or maps a failure code to a layer error. onPrepareNative then asks that manager
 * for ads sized by the current pool space. Each content item carries two runnables: one reports
 * exposure, and the other wires a click listener onto the container that reports and handles the
 * click. Destroying the activity releases the manager, after which preparing does nothing.
 */
package com.zenrimex.android.sdk.ads.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.NativeReportRunnable;
import com.zenrimex.android.sdk.ads.publish.YumiNative;
import com.zenrimex.android.sdk.ads.publish.adapter.YumiCustomerNativeAdapter;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdListener;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdManager;
import com.zenrimex.android.sdk.ads.self.click.ClickHandler;
import com.zenrimex.android.sdk.ads.self.entity.AdEntity;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;
import com.zenrimex.android.sdk.ads.self.entity.element.ImageElement;
import com.zenrimex.android.sdk.ads.self.entity.element.TextElement;
import com.zenrimex.android.sdk.ads.self.entity.element.TitleElement;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;

import java.util.ArrayList;
import java.util.List;

public class NativeAdapter extends YumiCustomerNativeAdapter {
	/**
	 * Null before init and after callOnActivityDestroy; onPrepareNative checks for that.
	 */
	private NativeAdManager nativeAdManager;
	/**
	 * These three lists are scratch references overwritten for each ad item in buildContents, so
	 * they hold only the last item's lists.
	 */
	private List<TitleElement> titleList;
	private List<TextElement> textList;
	private List<ImageElement> mediaList;

	public NativeAdapter(Activity context, YumiProviderBean providerBean) {
		super(context, providerBean);
	}

	@Override
	public void init() {
		nativeAdManager = new NativeAdManager(getActivity(), getProvider().getKey2(), getProvider().getKey1(), 
				getProvider().getGlobal().getChannelID(), getProvider().getGlobal().getVersionName(), getProvider().getProviderID(), new NativeAdListener() {

			@Override
			public void onNativeAdLoaded(AdEntity entity) {
				layerPrepared(buildContents(entity));
			}

			@Override
			public void onNativeAdFail(String error_code) {
				// Only code "101" counts as no fill. Every other code, including null, is reported
				// as an internal error.
				if ("101".equals(error_code)) {
					layerPreparedFailed(LayerErrorCode.ERROR_NO_FILL);
				} else {
					layerPreparedFailed(LayerErrorCode.ERROR_INTERNAL);
				}
				ZplayDebug.e("YumiNativeAdapter", "onNativeAdFail error code = "
						+ error_code, true);
			}
		});
	}

	@Override
	public void onPrepareNative() {
		if (null != nativeAdManager) {
			// The manager is asked for getCurrentPoolSpace() ads; nothing is requested before init
			// or after destroy.
			int expectedCount = getCurrentPoolSpace();
			ZplayDebug.v("YumiNativeAdapter", "YuminativeAdapter invoke onPrepareNative! currentPoolSpace="+expectedCount, true);
			nativeAdManager.requestAds(expectedCount, getPid());
		}
	}
	private List<NativeContent> buildContents(AdEntity entity) {
		List<NativeContent> contentList = new ArrayList<NativeContent>();
		// The whole loop sits in one try. An exception in any item is logged and ends the loop,
		// returning only the items added before it.
		try{
			for (int i = 0; i < entity.getAds().size(); i++) {
				final AdItem adItem = entity.getAds().get(i);
				// Items carrying HTML are logged and skipped, so the result can be shorter than
				// entity.getAds().
				if (!TextUtils.isEmpty(adItem.getHtml())) {
					ZplayDebug.e_s("YumiNativeAdapter", "服务器下发的是Html形式的广告", true);
					continue;
				}
				NativeContent content = new NativeContent();
				content.setId(adItem.getId());

				mediaList = adItem.getNativeData().getImages();
				// Image type 1 fills the main image fields and type 2 the icon fields; null
				// entries and other types are skipped. A later image of the same type overwrites
				// an earlier one, so a list of [icon, image] sets both.
				for (int j = 0; j < mediaList.size(); j++) {
					if (null != mediaList.get(j)) {
						if (1 == mediaList.get(j).getType()) {
							content.setImg_url(mediaList.get(j).getUrl());
							content.setImg_width(mediaList.get(j).getWidth());
							content.setImg_height(mediaList.get(j).getHeight());
						}else if (2 == mediaList.get(j).getType()) {
							content.setIcon_url(mediaList.get(j).getUrl());
							content.setIcon_width(mediaList.get(j).getWidth());
							content.setIcon_height(mediaList.get(j).getHeight());
						}
					}
				}
				
				textList = adItem.getNativeData().getTexts();
				// Text types 1 to 4 map to description, price, button text and other; later
				// entries of the same type win.
				for (int j = 0; j < textList.size(); j++) {
					if (null != textList.get(j)) {
						if(1 == textList.get(j).getType()) {
							content.setDesc(textList.get(j).getText());
						}else if (2 == textList.get(j).getType()) {
							content.setPrice(textList.get(j).getText());
						}else if (3 == textList.get(j).getType()) {
							content.setButtonText(textList.get(j).getText());
						}else if (4 == textList.get(j).getType()) {
							content.setOther(textList.get(j).getText());
						}
					}
				}
				
				titleList = adItem.getNativeData().getTitles();
				// Each non-null title overwrites the previous one, so the last title is kept.
				for (int j = 0; j < titleList.size(); j++) {
					if (null != titleList.get(j)) {
						content.setTitle(titleList.get(j).getText());
					}
				}
				
				content.setReportShowRunnable(new NativeReportRunnable() {
					
					@Override
					public void run(ViewGroup container, NativeContent nativeContent) {
						// layerExposure runs before the manager reports the show for this item.
						layerExposure();
						nativeAdManager.reportShow(adItem);
					}
				});
				
				content.setReportClickRunnable(new NativeReportRunnable() {
					@Override
					public void run(final ViewGroup container, NativeContent nativeContent) {
						// setOnClickListener replaces any listener already set on the container.
						container.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Order on click: layerClicked with the fixed arguments -99, -99,
								// then the container is attached to the item, the click is
								// reported, the YumiNative listener is notified, and finally the
								// item goes to ClickHandler.
								layerClicked(-99, -99);
								adItem.setAdView(container);
								nativeAdManager.reportClick(adItem);
								YumiNative.getListener().onLayerClick();
								ClickHandler.handleClick(adItem, getActivity(), container, LayerType.TYPE_NATIVE);
							}
						});
					}
				});
				contentList.add(content);
			}
		}catch (Exception e) {
			ZplayDebug.e("YumiNativeAdapter", "getNativeContentList error : " + e, true);
		}
		return contentList;
	}

	@Override
	public boolean onActivityBackPressed() {
		// Returning false leaves the back press unhandled by this adapter.
		return false;
	}
	
	@Override
	public void onActivityPause() {
		
	}

	@Override
	public void onActivityResume() {
		
	}

	@Override
	public void callOnActivityDestroy() {
		// The null check makes a repeated destroy call harmless, and clearing the field turns
		// later onPrepareNative calls into no-ops.
		if (null != nativeAdManager) {
			nativeAdManager.destroy();
			nativeAdManager = null;
		}
	}

	@Override
	public void webLayerClickedAndRequestBrowser(String clickUrl) {
		
	}

	@Override
	protected void onRequestNonResponse() {
		
	}

}
