package com.callevo.view;

import android.content.Context;

public class PlaceholderWebDialog extends BaseWebViewDialog {
	/**
	 * Passes the subclass's context, theme and url to the base class.
	 */
	protected PlaceholderWebDialog(Context context, int themeResId, String url) {
		super(context, themeResId, url);
	}
}
