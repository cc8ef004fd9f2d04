/*
 * Exit dialog built on BaseWebViewDialog that shows a web page inside its own rounded-background
 * layout. The constructor swaps in this layout, initWebView finds and configures the page view
 * before the base setup runs, and dismissing the dialog clears the global exit listener.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.callevo.common.CALLEVO;
import com.callevo.utils.Utils;

import app.config.SdkPrefs;

/**
 * 退出窗口
 */
public class FyExitDialog extends BaseWebViewDialog implements View.OnClickListener {

    public FyExitDialog(Context context, int theme, String url) {
        super(context, theme, url);
        
        contentView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context, "callevo_exitdialog", "layout"),
                null);
    }

    @Override
    protected void initWebView() {
        // Looks the view up only once, so a later call reuses it, while the setup below still runs
        // on every call before the base class continues.
        if (webView == null) {
            webView = findViewById(SdkPrefs.getResourceId(context, "fy_web_exitdialog", "id"));
        }
        Utils.setupWebView(context, webView, true, false);
        super.initWebView();
    }

    
    @Override
    public void onClick(View v) {
        if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_dialogclose", "id")) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rlContent = findViewById(SdkPrefs.getResourceId(context, "rl_bgview", "id"));
        rlContent.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_frame_fillet", "drawable"));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the shared exit listener so it is not kept after the dialog closes.
                CALLEVO.mExitListener = null;
            }
        });
    }
}
