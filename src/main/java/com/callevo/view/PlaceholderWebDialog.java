package com.callevo.view;

public class PlaceholderWebDialog extends BaseWebViewDialog {
	/**
	 * Passes a null context, theme 0 and no url to the base class.
	 */
	protected PlaceholderWebDialog() {
		super(null, 0, null);
	}
}
