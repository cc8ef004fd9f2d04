/*
 * Online update dialog. It shows release content from url in a WebView, with an update button and
 * a next button whose clicks both go to the listener. With forceUpdate set, the next button is
 * hidden so only the update button remains. The WebView client cancels loads on certificate errors
 * and hands non-http links to other apps, and the page loads only when memory is not low.
 */
package com.callevo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

import app.config.SdkPrefs;

/*
在线更新
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
	public interface UpdataListener {
		public abstract void onClick(View view);
	}

	private Context context;
	private View contentView;
	private String url;
	private UpdataListener listener;
	private boolean forceUpdate;

	/**
	 * context must be an Activity, as onCreate casts it for the low-memory check.
	 */
	public UpdataDialog(Context context, int themeResId, String url, boolean forceUpdate,
						UpdataListener updataListener) {
		super(context, themeResId);
		this.context = context;
		this.url = url;
		this.listener = updataListener;
		this.forceUpdate = forceUpdate;
		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_updatedialog", "layout"), null);
	}

	@Override
	public void onClick(View v) {
		// The listener gets the clicked View and tells the two buttons apart by its id.
		listener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Button next_button = findViewById(SdkPrefs.getResourceId(context,
				"next_button_updata", "id"));
		Button updata_button = findViewById(SdkPrefs.getResourceId(context,
				"button_updata", "id"));
		next_button.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_colorframe",
				"drawable"));
		updata_button.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_colorframe",
				"drawable"));
		FyFilletWebView result_updata = findViewById(SdkPrefs
				.getResourceId(context, "result_updata", "id"));
		Utils.setupWebView(context, result_updata, true, false);
		result_updata.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// For example tel:123 opens through ACTION_VIEW and returns true, while an
					// http or https link returns the default false, so the WebView loads it
					// itself. Any exception also returns true.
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
		if (Utils.isLowMemory((Activity) context)) {
			new ToastHelper(context).showToast("运行内存不足，无法打开页面", false);
		} else if (!TextUtils.isEmpty(url)) {
			result_updata.loadUrl(url);
			result_updata.reload();
		}
		next_button.setOnClickListener(this);
		updata_button.setOnClickListener(this);
		// Hiding the button rather than removing it keeps the listener on it, and GONE also drops
		// its space from the layout.
		if (forceUpdate) {
			next_button.setVisibility(View.GONE);
		}
	}
}
