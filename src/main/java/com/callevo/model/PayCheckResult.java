/*
 * Holds a code, url and message from a payment check, with one plain getter and setter per field.
 */
package com.callevo.model;

/**
 * Holds three strings, all null until set. There is no validation and no default.
 */
public class PayCheckResult {
	private String code;
	private String url;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
