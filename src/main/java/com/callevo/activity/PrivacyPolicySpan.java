/*
 * Opens AppConfig.privacyPolicyUrl in FyGameActivity, with the "is_portrait" extra set to "1",
 * when the span is tapped.
 */
package com.callevo.activity;

import app.config.AppConfig;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {
    /**
     * Must be set before any tap, as onClick builds and starts the intent from it.
     */
    FyGuideActivity activity;

    @Override
    public void onClick(View widget) {
        Intent webviewIntent = new Intent();
        webviewIntent.putExtra("url", AppConfig.privacyPolicyUrl);
        webviewIntent.putExtra("is_portrait", "1");
        webviewIntent.setClass(activity, FyGameActivity.class);
        activity.startActivity(webviewIntent);
    }
}
