/*
 * Holds the code, type and message of a verification-code reply, stored exactly as passed to each
 * setter.
 */
package com.callevo.model;

/**
 * Three strings, each read and written only through the accessor of the same name. All start null.
 */
public class SmsCodeResult {
	private String msg;
	private String code;
	private String type;

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
