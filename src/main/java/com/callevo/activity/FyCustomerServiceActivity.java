/*
 * Shows a web page in a layout looked up by name through SdkPrefs.getResourceId, binds the
 * inherited webView to the "webview" id, then calls loadPage.
 */
package com.callevo.activity;

import app.config.SdkPrefs;

import android.os.Bundle;

/**
 * Web customer service page for the "url" extra.
 */
public class FyCustomerServiceActivity extends FyBaseWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkPrefs.getResourceId(this, "callevo_webview", "layout"));
        webView = findViewById(SdkPrefs.getResourceId(this, "webview", "id"));
        loadPage();
    }
}
