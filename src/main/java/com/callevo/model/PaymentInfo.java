/*
 * Mutable bean of payment-related values: strings such as amount, billno and subject, an int appid
 * and an int array amounts, each with a plain getter and setter. Setters store what they receive
 * without checks or conversion, so amount stays a String and is not tied to amounts. A new
 * instance has currency set to the empty string, appid 0, and every other field null.
 */
package com.callevo.model;

public class PaymentInfo {
	private String amount;
	private String agent;
	private int[] amounts;
	private int appid;
	private String billno;
	private String istest;
	private String subject;
	private String subjectid;
	private String extrainfo;
	/**
	 * Starts as "" rather than null, so getCurrency() on a fresh instance returns an empty string.
	 */
	private String currency = "";

	public PaymentInfo() {
	}

	public String getAgent()
	{
		return this.agent;
	}

	public String getAmount()
	{
		return this.amount;
	}

	public int[] getAmounts()
	{
		return this.amounts;
	}

	public int getAppid()
	{
		return this.appid;
	}

	public String getBillno()
	{
		return this.billno;
	}

	public String getCurrency() { return this.currency; }

	public String getExtrainfo()
	{
		return this.extrainfo;
	}

	public String getIstest()
	{
		return this.istest;
	}

	public String getRoleid()
	{
		return this.roleid;
	}

	public String getRolelevel()
	{
		return this.rolelevel;
	}

	public String getRolename()
	{
		return this.rolename;
	}

	public String getServerid()
	{
		return this.serverid;
	}

	public String getServername()
	{
		return this.servername;
	}

	public String getSubject() { return this.subject; }

	public String getSubjectid()
	{
		return this.subjectid;
	}

	public String getUid() { return this.uid; }

	public void setAgent(String agent)
	{
		this.agent = agent;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to that array are seen through
	 * getAmounts.
	 */
	public void setAmounts(int[] amounts)
	{
		this.amounts = amounts;
	}

	public void setAppid(int appid)
	{
		this.appid = appid;
	}

	public void setBillno(String billno)
	{
		this.billno = billno;
	}

	public void setCurrency(String currency) { this.currency = currency;
	}

	public void setExtrainfo(String extrainfo)
	{
		this.extrainfo = extrainfo;
	}

	public void setIstest(String istest)
	{
		this.istest = istest;
	}

	public void setRoleid(String roleid)
	{
		this.roleid = roleid;
	}

	public void setRolelevel(String rolelevel)
	{
		this.rolelevel = rolelevel;
	}

	public void setRolename(String rolename)
	{
		this.rolename = rolename;
	}

	public void setServerid(String serverid)
	{
		this.serverid = serverid;
	}

	public void setServername(String servername)
	{
		this.servername = servername;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public void setSubjectid(String subjectid)
	{
		this.subjectid = subjectid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}
	/**
	 * Declared after the methods that use them; Java resolves fields by name anywhere in the
	 * class, so their position does not matter.
	 */
	private String roleid;
	private String rolelevel;
	private String rolename;
	private String serverid;
	private String servername;
	private String uid;
}
