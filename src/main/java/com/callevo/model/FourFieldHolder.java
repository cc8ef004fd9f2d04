/*
 * Holds four String values, first to fourth, each with a getter and setter that store and return
 * the reference unchanged; all four start null.
 */
package com.callevo.model;

public class FourFieldHolder {
	private String first;
	private String second;
	private String third;
	private String fourth;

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

	public String getFourth() {
		return this.fourth;
	}

	public void noop1(String abc) {}

	public String getSecond() {
		return this.second;
	}

	public void noop2(String abc) {}


	/**
	 * The last value set wins; passing null clears fourth.
	 */
	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public void setSecond(String second) {
		this.second = second;
	}


}
