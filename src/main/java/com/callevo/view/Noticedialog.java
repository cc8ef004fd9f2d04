/*
 * Notice dialog that loads url into a WebView from its layout and reports a press on the back icon
 * to a listener shared by all instances.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.callevo.utils.Utils;

import app.config.SdkPrefs;

public class Noticedialog extends Dialog implements View.OnClickListener {
	public interface NoticeListener {
		public abstract void onClick(String tag);
	}
	public Context context;
	public View contentView;
	private String url;
	private static NoticeListener listener;



	@Override
	public void onClick(View v) {
		// Any view using this listener sends the tag "back"; the dialog itself is not dismissed
		// here.
		listener.onClick("back");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		ImageView iv_back=findViewById(
				SdkPrefs.getResourceId(context, "iphoneback", "id"));
		FyFilletWebView webView=findViewById(
				SdkPrefs.getResourceId(context, "webview", "id"));
		Utils.setupWebView(context, webView, false,false);
		// Setup runs first, so the WebView settings apply to this load.
		webView.loadUrl(url);
		iv_back.setOnClickListener(this);
	}
	protected Noticedialog()
	{
		super(null);
	}
}
