/*
 * Holds one text material of an ad together with the type code that tells what the text is for.
 */
package com.zenrimex.android.sdk.ads.self.entity.element;

public class TextElement {
	/** 1为描述，2为价格，3为按钮文字，4为其他 */
	private final int type;
	private final String text;

	public TextElement(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
