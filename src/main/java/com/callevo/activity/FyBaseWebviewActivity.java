/*
 * Sets up navigation for a shared web view. Its client cancels pages with certificate errors,
 * hands links that are neither http nor https to other apps, and leaves http and https loading to
 * the view. Back steps through the web history before the screen closes. onDestroy frees the view
 * only when it belongs to this activity, so destroying an older screen cannot tear down a newer
 * screen's page.
 */
package com.callevo.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevo.utils.Logger;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;

/**
 * Base of the SDK's full-screen web pages. A subclass sets its layout, assigns webView and calls
 * loadPage, which sets the web view up (with the "AndroidWebView" JS bridge) and loads the page in
 * the "url" extra. webView is static, so it is the page of the latest such screen.
 */
public class FyBaseWebviewActivity extends FyBaseActivity {
    private static final String TAG = "callevo.activity.FyBaseWebviewActivity";
    /**
     * Static, so it lives on after its activity until onDestroy clears it. A subclass must assign
     * it before loadPage, or webView.setWebViewClient fails on null.
     */
    protected static FyFilletWebView webView;

    protected void loadPage() {
        Utils.setupWebView(this, webView, false, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel stops the load, so a page whose certificate fails is never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that are not http or https go to an external activity.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Logger.e(TAG, "无法打开链接：" + url);
                    }
                    // Returning true marks the url as handled even when no app could open it, so
                    // the web view never tries to load it itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url extra, the view is set up but left empty.
        if (!TextUtils.isEmpty(url)) {
            Logger.i(TAG, "正在Activity中打开网页：" + url);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The context check is needed because webView is static and a later screen may have
        // replaced it.
        if (webView != null && webView.getContext() == this) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
