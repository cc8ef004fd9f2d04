/*
 * Web dialog on the loginactivity layout whose only change to the base is finding and setting up
 * the WebView before the base client and load run.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.callevo.utils.Utils;

import app.config.SdkPrefs;

@SuppressWarnings("ALL")
public class LoginActivityWebDialog extends BaseWebViewDialog {

	public LoginActivityWebDialog(Context context, int themeResId, String url) {
		super(context, themeResId, url);

		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_loginactivitydialog", "layout"), null);
	}

	@SuppressLint({"ClickableViewAccessibility", "AddJavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	protected void initWebView() {
		// Looked up only while still null, after setContentView in the base onCreate has attached
		// the layout.
		if(webView == null)
			webView = findViewById(SdkPrefs.getResourceId(context, "fy_web_dialog_loginactivity", "id"));
		Utils.setupWebView(context, webView, true, false);

		super.initWebView();
	}
}
