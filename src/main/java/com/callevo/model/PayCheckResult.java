package com.callevo.model;

/**
 * Holds three strings, all null until set. There is no validation and no default.
 */
public class PayCheckResult {
	private String first;
	private String second;
	private String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getThird() {
		return this.second;
	}

	public void setThird(String second) {
		this.second = second;
	}

	public String getSecond() {
		return this.third;
	}

	public void setSecond(String third) {
		this.third = third;
	}
}
