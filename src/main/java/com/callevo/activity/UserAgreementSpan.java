/*
 * Opens AppConfig.userAgreementUrl in FyGameActivity, with "is_portrait" set to "1", when the span
 * is tapped.
 */
package com.callevo.activity;

import app.config.AppConfig;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class UserAgreementSpan extends ClickableSpan {
	/**
	 * Must be assigned before any tap; onClick starts the activity from it.
	 */
	FyGuideActivity activity;

	@Override
	public void onClick(View widget) {
		Intent webviewIntent = new Intent();
		webviewIntent.putExtra("url", AppConfig.userAgreementUrl);
		webviewIntent.putExtra("is_portrait", "1");
		webviewIntent.setClass(activity, FyGameActivity.class);
		activity.startActivity(webviewIntent);
	}
}
