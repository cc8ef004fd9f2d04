package com.callevo.model;

/**
 * Three strings, each read and written only through the accessor of the same name. All start null.
 */
public class SmsCodeResult {
	private String first;
	private String second;
	private String third;

	public String getSecond() {
		return this.second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return this.third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getFirst() {
		return this.first;
	}

	public void setFirst(String first) {
		this.first = first;
	}
}
