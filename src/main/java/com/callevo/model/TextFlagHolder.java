/*
 * Pairs a String with a boxed Boolean; both start null, so unboxing getFlag() before setFlag
 * throws NullPointerException.
 */
package com.callevo.model;

public class TextFlagHolder {
	private String text;
	private Boolean flag;

	public String getText() {
		return this.text;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Boolean getFlag() {
		return this.flag;
	}
}
