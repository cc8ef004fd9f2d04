/*
 * Carries four strings describing one reported event: name, server id, extra data and amount. It
 * has no logic beyond storing and returning each value, and no field is checked or converted.
 */
package com.callevo.model;

/**
 * Every field starts as "", so getters give a non-null string until a setter is passed null.
 * Unlike the other holders, a new instance never returns null.
 */
public class EventReport {
	private String event;
	private String serverId;
	private String ext;
	/**
	 * The amount is held as text, so any numeric parsing falls to the caller.
	 */
	private String amount;

	/**
	 * Sets all four fields to "" so a new object has no null fields.
	 */
	public EventReport() {
		this.event = "";
		this.serverId = "";
		this.ext = "";
		this.amount = "";
	}

	public String getAmount() {
		return this.amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getEvent() {
		return this.event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getExt() {
		return this.ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
