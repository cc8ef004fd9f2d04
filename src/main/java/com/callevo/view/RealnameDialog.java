/*
 * Real-name dialog on a web page. The constructor stores the callback both in a static field and
 * in the instance, and onCreate adds report and cancel handling after the base has attached the
 * layout and loaded the page.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.callevo.utils.ReportHelper;
import com.callevo.utils.Utils;

import app.config.SdkPrefs;

/*
Func：实名认证弹窗
 */
public class RealnameDialog extends BaseWebViewDialog {

	public interface RealnameListener {
		void onNext(String tag);

		void onBack(String tag);
	}

	/**
	 * Static, so the page's JavaScript bridge reaches the most recently constructed dialog's
	 * listener. A cancel calls the dialog's own listener.
	 */
	public static RealnameListener listener;

	private RealnameListener realnameListener;

	public RealnameDialog(Context context, int themeResId, String url,
						  RealnameListener realnameListener) {
		super(context, themeResId, url);
		// Each new instance overwrites the static field, so calls through it reach only the latest
		// callback.
		listener = realnameListener;
		this.realnameListener = realnameListener;

		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_loginrealnamedialog", "layout"), null);
	}

	@Override
	protected void initWebView() {
		if(webView == null)
			webView = findViewById(SdkPrefs.getResourceId(context, "fy_web_dialogrealname",
					"id"));
		Utils.setupWebView(context, webView, false, false);

		super.initWebView();
	}

	/**
	 * Null until initWebView has run from onCreate.
	 */
	public WebView getWebView() {
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal of this dialog, whatever caused it.
				ReportHelper.report(context, "click_nextanth");
			}
		});

		// Cancelling also dismisses, so the dismissal sends the report and onNext receives "next".
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				realnameListener.onNext("next");
			}
		});
	}
}
