package com.callevo.common;

/**
 * ExitSuccess receives "exit" from CALLEVO.handler on messages 11 and 20.
 */
public interface ExitListener {
	public void ExitSuccess(String msg);

	public void fail(String msg);
}
