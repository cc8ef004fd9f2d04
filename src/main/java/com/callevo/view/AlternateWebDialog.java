package com.callevo.view;

import android.content.Context;

public class AlternateWebDialog extends BaseWebViewDialog {
	/**
	 * Passes the subclass's context, theme and url to the base class.
	 */
	protected AlternateWebDialog(Context context, int themeResId, String url) {
		super(context, themeResId, url);
	}
}
