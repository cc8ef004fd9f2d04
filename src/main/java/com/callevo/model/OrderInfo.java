package com.callevo.model;

/**
 * The fields are public, so code can change them without calling the setters. Reading through a
 * getter or directly gives the same value.
 */
public class OrderInfo {
	public String one;
	public String two;
	public String three;
	public String four;
	public String five;

	public String getTwo() {
		return this.two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getOne() {
		return this.one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getThree() {
		return this.three;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public String getFour() {
		return this.four;
	}

	public void setFour(String four) {
		this.four = four;
	}

	public void reserved(String abc) {}

	public String getFive() {
		return this.five;
	}

	public void setFive(String five) {
		this.five = five;
	}
}
