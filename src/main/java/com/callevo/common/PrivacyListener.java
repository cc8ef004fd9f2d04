/*
 * Two callbacks, Agree and Disagree, each receiving a message string.
 */
package com.callevo.common;

public interface PrivacyListener {
	public void Agree(String msg);

	public void Disagree(String msg);
}
