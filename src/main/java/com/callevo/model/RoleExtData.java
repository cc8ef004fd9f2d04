/*
 * Mutable holder of role and server values plus an int dataType, with a plain getter and setter
 * per field. The four TYPE_ constants give the int values 1 to 4, but setDataType accepts any int
 * and checks nothing against them.
 */
package com.callevo.model;

public class RoleExtData {
	private int dataType;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String serverName;
	private String serverId;
	private String partyName;
	private String roleCTime;
	private String roleLevelMTime;
	/**
	 * Named with a capital V; getVip and setVip read and write it.
	 */
	private String Vip;
	private String balance;
	private String charge;

	public String getBalance() {
		return this.balance;
	}

	public String getCharge() {
		return this.charge;
	}

	/**
	 * Returns 0 on a new instance, a value none of the TYPE_ constants uses.
	 */
	public int getDataType() {
		return this.dataType;
	}

	public String getPartyName() {
		return this.partyName;
	}

	public String getRoleCTime() {
		return this.roleCTime;
	}

	public String getRoleId() {
		return this.roleId;
	}

	public String getRoleLevel() {
		return this.roleLevel;
	}

	public String getRoleLevelMTime() {
		return this.roleLevelMTime;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public String getServerId() {
		return this.serverId;
	}

	public String getServerName() {
		return this.serverName;
	}

	public String getVip() {
		return this.Vip;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	/**
	 * Stored as a String, not parsed, so any text is kept exactly as given.
	 */
	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.Vip = vip;
	}

	/**
	 * These are public static final int constants, so code that uses them is compiled with their
	 * values 1, 2, 3 and 4 in place.
	 */
	public static final int TYPE_CREATEROLE = 1;

	public static final int TYPE_ENTERSERVER = 2;

	public static final int TYPE_LEVELUP = 3;

	public static final int TYPE_PAYSUCCESS = 4;
}
