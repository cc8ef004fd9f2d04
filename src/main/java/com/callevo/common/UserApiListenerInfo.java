/*
 * Empty hooks; CALLEVO calls onLogout when switching accounts and for handler code 3.
 */
package com.callevo.common;

public class UserApiListenerInfo {

	public void onLogout(Object msg) {
	}

	public void onRealName(Object msg) {
		
	}
}
