/*
 * Holds the text of one ad title; AdItem.getTitle shows the first one.
 */
package com.zenrimex.android.sdk.ads.self.entity.element;

public class TitleElement {
	private final String text;

	public TitleElement(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
