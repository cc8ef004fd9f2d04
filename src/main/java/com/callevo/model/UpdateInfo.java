/*
 * Carries the outcome of an update check: two flags, a message, download and description urls and
 * an update type. Nothing links the fields, so a downloadUrl may be present while hasUpdate is
 * false or null.
 */
package com.callevo.model;

/**
 * The four text fields start null. hasUpdate and isUpdate are Boolean objects that also start null, so
 * unboxing them before they are set throws NullPointerException.
 */
public class UpdateInfo {
	private String msg;
	private Boolean hasUpdate;
	private String downloadUrl;
	private Boolean isUpdate;
	private String descUrl;
	private String updateType;

	public String getMsg() {
		return this.msg;
	}

	public void noop1(Boolean abc) {}

	public void noop2(String abc) {}


	/**
	 * Returns the boxed value, which may be null, so Boolean.TRUE.equals(getIsUpdate()) is the
	 * form that gives false when the flag is unset.
	 */
	public Boolean getIsUpdate() {
		return this.isUpdate;
	}

	public void setIsUpdate(Boolean b) {
		this.isUpdate = b;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Like getIsUpdate, this can return null before setHasUpdate runs, so unboxing the result
	 * directly throws NullPointerException.
	 */
	public Boolean getHasUpdate() {
		return this.hasUpdate;
	}

	public void setHasUpdate(Boolean b) {
		this.hasUpdate = b;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public String getDescUrl() {
		return this.descUrl;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getUpdateType() {
		return this.updateType;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}
}
