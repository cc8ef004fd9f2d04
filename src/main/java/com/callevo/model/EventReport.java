package com.callevo.model;

/**
 * Every field starts as "", so getters give a non-null string until a setter is passed null.
 * Unlike the other holders, a new instance never returns null.
 */
public class EventReport {
	private String first;
	private String second;
	private String third;
	private String fourth;

	/**
	 * Sets all four fields to "" so a new object has no null fields.
	 */
	public EventReport() {
		this.first = "";
		this.second = "";
		this.third = "";
		this.fourth = "";
	}

	public String getFourth() {
		return this.fourth;
	}

	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public String getFirst() {
		return this.first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getThird() {
		return this.third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getSecond() {
		return this.second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
