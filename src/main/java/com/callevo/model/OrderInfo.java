/*
 * Holds the reply to an order request: message, code, page flag, payment url and order id. All
 * five start null, and no setter validates its value.
 */
package com.callevo.model;

/**
 * The fields are public, so code can change them without calling the setters. Reading through a
 * getter or directly gives the same value.
 */
public class OrderInfo {
	public String msg;
	public String code;
	/**
	 * openPage is a string, not a boolean, so callers compare its text to decide anything from it.
	 */
	public String openPage;
	public String payUrl;
	public String orderId;

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOpenPage() {
		return this.openPage;
	}

	public void setOpenPage(String openPage) {
		this.openPage = openPage;
	}

	public String getPayUrl() {
		return this.payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void reserved(String abc) {}

	public String getOrderId() {
		return this.orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
