package com.callevo.view;

public class AlternateWebDialog extends BaseWebViewDialog {
	/**
	 * Passes a null context, theme 0 and no url to the base class.
	 */
	protected AlternateWebDialog() {
		super(null, 0, null);
	}
}
