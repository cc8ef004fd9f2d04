/*
 * Plain holder whose six fields start null and are only read and written through matching
 * accessors. No setter checks or trims its value. A result read before setResult is null, so
 * compare it with "success".equals(result) rather than result.equals(...).
 */
package com.callevo.model;

/**
 * Login result handed to the game through the CALLEVO.login listener: result is "success" or
 * "fail", the other fields are the server's message, user id, login time, game token and auth.
 */
public class LoginMessageinfo {
	private String result;
	private String msg;
	private String uid;
	private String time;
	private String gametoken;
	private String auth;

	public LoginMessageinfo() {
	}

	public String getResult()
	{
		return this.result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getMsg()
	{
		return this.msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getUid()
	{
		return this.uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getTime()
	{
		return this.time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getGametoken()
	{
		return this.gametoken;
	}

	public void setGametoken(String gametoken)
	{
		this.gametoken = gametoken;
	}

	public String getAuth()
	{
		return this.auth;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}
}
