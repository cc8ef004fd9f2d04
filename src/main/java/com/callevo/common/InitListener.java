/*
 * Given to CALLEVO.initInterface and passed on to whichever init backend runs.
 */
package com.callevo.common;

public interface InitListener {
	public void Success(String msg);

	public void fail(String msg);
}
