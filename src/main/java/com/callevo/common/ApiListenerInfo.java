/*
 * Empty default callbacks: CALLEVO.handler calls onSuccess for codes 1 and 2, onFail for 201 and
 * onBanshuPaySuccess for 202.
 */
package com.callevo.common;

public class ApiListenerInfo {
	public void onSuccess(Object msg) {
		
	}

	public void onBanshuPaySuccess(Object msg) {

	}



	public void onFail(String msg) {

	}
}
