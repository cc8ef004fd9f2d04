/*
 * Base dialog for pages shown in a WebView. Subclasses inflate contentView and find webView, and
 * onCreate attaches the view and then calls initWebView. The shared WebView client cancels any
 * load that hits a certificate error and hands links without an http or https scheme to another
 * app. The page at url loads only when the device is not low on memory.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.utils.Logger;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

@SuppressWarnings("ALL")
public class BaseWebViewDialog extends Dialog {
	protected String url;
	protected Context context;
	protected View contentView;
	protected FyFilletWebView webView;

	/**
	 * context must be an Activity, since initWebView casts it for the low-memory check.
	 */
	public BaseWebViewDialog(Context context, int themeResId, String url) {
		super(context, themeResId);

		this.context = context;
		this.url = url;
	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initWebView() {
		// Subclasses assign webView before calling this; without one, no client is set and nothing
		// loads.
		if(webView == null)
			return;

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		if (Utils.isLowMemory((Activity) context))
		{
			new ToastHelper(context).showToast("运行内存不足，无法打开页面", false);
		}
		else if(!TextUtils.isEmpty(url)){
			Logger.i("callevo.view.FyBaseWebViewDialog", "正在Activity中打开网页：" + url);
			webView.loadUrl(url);
			webView.reload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// contentView must be set in the subclass constructor, because initWebView looks up ids in
		// the view attached here.
		setContentView(contentView);
		initWebView();
	}
}
