/*
 * Carries one login reply as plain strings, with a getter and setter per field. Setters store
 * values as given and getters hand back the same reference. Nothing here parses, validates or
 * relates the fields, so any consistency between them is the caller's concern.
 */
package com.callevo.model;

/**
 * The login answer: seventeen strings, code to txttype, all null until set. Setters store values
 * as given and do no checks. Accessors are not listed in field order, so search for a name rather
 * than rely on where it sits.
 */
public class UserInfo {
	/**
	 * Kept as text like every field here, so comparing it with a status value needs String.equals,
	 * and null means it was never set.
	 */
	private String code;
	private String msg;
	private String uid;
	private String uname;
	/**
	 * Stored exactly as the setter receives it, with no encoding in this class.
	 */
	private String password;
	/**
	 * The login time is a string in whatever format the setter was given; no date parsing happens
	 * here.
	 */
	private String time;
	private String gametoken;
	private String auth;
	private String birthday;
	/**
	 * A string rather than a boolean, so its meaning depends on the text compared against by the
	 * caller.
	 */
	private String isPlay;
	/**
	 * sinterval, einterval and onlinetime are all strings here; callers parse them themselves and
	 * must handle null when a setter was never called.
	 */
	private String sinterval;
	private String einterval;
	private String onlinetime;
	private String mode;
	/**
	 * userurl and gameurl are stored unchecked, so an empty or malformed url passes straight
	 * through to whoever reads it.
	 */
	private String userurl;
	private String gameurl;
	private String txttype;

	public void setUserurl(String userurl) {
		this.userurl = userurl;
	}

	public void noop1(String abc) {}

	public String getAuth() {
		return this.auth;
	}

	public void noop2(String abc) {}

	public String getBirthday() {
		return this.birthday;
	}

	public void noop3(String abc) {}

	public String getCode() {
		return this.code;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getEinterval() {
		return this.einterval;
	}

	public void noop4(String abc) {}

	public String getGametoken() {
		return this.gametoken;
	}

	public void noop5(String abc) {}

	public String getGameurl() {
		return this.gameurl;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIsPlay() {
		return this.isPlay;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMode() {
		return this.mode;
	}

	public void setEinterval(String einterval) {
		this.einterval = einterval;
	}

	public String getMsg() {
		return this.msg;
	}

	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}

	public String getOnlinetime() {
		return this.onlinetime;
	}

	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}

	public String getPassword() {
		return this.password;
	}

	public void noop6(String abc) {}

	public String getTxttype() {
		return this.txttype;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getSinterval() {
		return this.sinterval;
	}

	public void noop7(String abc) {}

	public String getTime() {
		return this.time;
	}

	public void noop8(String abc) {}

	public String getUid() {
		return this.uid;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getUname() {
		return this.uname;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserurl() {
		return this.userurl;
	}

	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void noop9(String abc) {}

	public void setTxttype(String txttype) {
		this.txttype = txttype;
	}

	public void setSinterval(String sinterval) {
		this.sinterval = sinterval;
	}

	public void noop10(String abc) {}

	public void setTime(String time) {
		this.time = time;
	}

	public void noop11(String abc) {}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}
}
