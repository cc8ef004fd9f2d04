/*
 * Hosts a web page with a back arrow: the arrow steps back through the web history and closes the
 * screen once there is none left. onCreate must set the layout before calling loadPage, because
 * loadPage's view lookups need it. loadPage must assign the shared static webView before the base
 * class loads the page.
 */
package com.callevo.activity;

import app.config.SdkPrefs;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the page passed in the "url" extra by CALLEVO.Questionnaire. Views and layouts are looked up
 * by resource name at runtime.
 */
public class FyQuestionnaireActivity extends FyBaseWebviewActivity implements View.OnClickListener {

    @Override
    protected void loadPage() {
        webView = findViewById(SdkPrefs.getResourceId(FyQuestionnaireActivity.this, "webview", "id"));
        ImageView iphoneback = findViewById(SdkPrefs.getResourceId(FyQuestionnaireActivity.this, "iphoneback", "id"));

        iphoneback.setOnClickListener(this);
        super.loadPage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkPrefs.getResourceId(FyQuestionnaireActivity.this, "iphoneback", "id")) {
            if (FyBaseWebviewActivity.webView.canGoBack()) {
                FyBaseWebviewActivity.webView.goBack();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = SdkPrefs.getResourceId(this, "callevo_questionnaire", "layout");
        setContentView(layoutId);
        // Pan mode shifts the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadPage();
    }
}
