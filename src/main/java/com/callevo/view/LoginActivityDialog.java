/*
 * Web dialog on the loginactivity layout that finds its WebView on first init and can resize the
 * box holding it.
 */
package com.callevo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callevo.utils.Utils;

import app.config.SdkPrefs;

public class LoginActivityDialog extends BaseWebViewDialog {

	public LoginActivityDialog(Context context, int themeResId, String url) {
		super(context, themeResId, url);

		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_loginactivitydialog", "layout"), null);
	}

	@Override
	protected void initWebView() {
		// Runs from the base onCreate after setContentView, so the id lookup finds the WebView;
		// setup happens before the base adds its client and loads url.
		if(webView == null)
			webView = findViewById(SdkPrefs.getResourceId(context, "fy_web_dialog_loginactivity", "id"));
		Utils.setupWebView(context, webView, true, false);

		super.initWebView();
	}

	//设置WebView宽高
	public void setWebViewSize(Context context,int width,int height){
		RelativeLayout relativeLayout=contentView.findViewById(SdkPrefs.getResourceId(context,
				"fy_web_rl_loginactivity", "id"));
		// Sizes are in dp, converted with the system display metrics and truncated: 300 dp at
		// density 2.625 gives 787.5, stored as 787 px. The params type assumes the box sits in a
		// LinearLayout.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,width,Resources.getSystem().getDisplayMetrics())),
				(int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						height,Resources.getSystem().getDisplayMetrics()))));
	}

	/**
	 * Null until onCreate has run initWebView.
	 */
	public WebView getWebView(){
		return webView;
	}
}
