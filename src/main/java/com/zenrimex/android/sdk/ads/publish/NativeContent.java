/*
 * Holder for one native ad's text, image and icon fields, filled through setters. It also holds
 * two report callbacks, which the app runs when it shows the content and when it binds the click
 * area.
 */
package com.zenrimex.android.sdk.ads.publish;

/**
 * 一条原生广告的内容
 */
public class NativeContent {
	private String id;
	private String img_url;
	/**
	 * Image and icon sizes are stored as given, with no unit or range enforced.
	 */
	private int img_width;
	private int img_height;
	private String icon_url;
	private int icon_width;
	private int icon_height;
	private String desc;
	private String price;
	private String buttonText;
	private String other;
	private String title;
	private NativeReportRunnable reportShowRunnable;
	private NativeReportRunnable reportClickRunnable;

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setImg_width(int img_width) {
		this.img_width = img_width;
	}

	public void setImg_height(int img_height) {
		this.img_height = img_height;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setIcon_width(int icon_width) {
		this.icon_width = icon_width;
	}

	public void setIcon_height(int icon_height) {
		this.icon_height = icon_height;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** App展示这条内容时运行 */
	public void setReportShowRunnable(NativeReportRunnable reportShowRunnable) {
		// Setting again replaces the earlier runnable, so only one show runnable is kept.
		this.reportShowRunnable = reportShowRunnable;
	}

	/** App绑定点击区域时运行 */
	public void setReportClickRunnable(NativeReportRunnable reportClickRunnable) {
		this.reportClickRunnable = reportClickRunnable;
	}
}
