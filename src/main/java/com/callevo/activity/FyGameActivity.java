/*
 * Shows a web page full screen after fixing the screen orientation from an intent extra. It then
 * loads the "callevo_webview" layout, binds the inherited webView and calls loadPage.
 */
package com.callevo.activity;

import app.config.SdkPrefs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Full-screen web page (agreements, banners, H5 games) for the "url" extra, in portrait when
 * "is_portrait" is "1", else in landscape.
 */
public class FyGameActivity extends FyBaseWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before setContentView. TextUtils.equals accepts null, so a
        // missing "is_portrait" extra, or any value other than "1", gives landscape.
        setRequestedOrientation(TextUtils.equals(getIntent().getStringExtra("is_portrait"), "1")
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(SdkPrefs.getResourceId(this, "callevo_webview", "layout"));
        webView = findViewById(SdkPrefs.getResourceId(this, "webview", "id"));
        loadPage();
    }
}
