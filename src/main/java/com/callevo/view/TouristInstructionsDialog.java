/*
 * Shows a visitor-instructions page in a web view dialog built on BaseWebViewDialog, with its own
 * layout, web view and rounded-top frame. Cancelling the dialog sends a "shut_auth" report and
 * then tells the callback handed to the constructor, which is held in a static field.
 */
package com.callevo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.config.SdkPrefs;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.Utils;

/**
 * Description:游客说明
 */
public class TouristInstructionsDialog extends BaseWebViewDialog {
    /**
     * Static, so each new dialog replaces it and any open dialog's cancel listener calls the
     * latest one.
     */
    public static CancelCallback callback;

    public TouristInstructionsDialog(Context context, int theme, String url, CancelCallback callback) {
        super(context, theme, url);
        //回调取消按钮
        TouristInstructionsDialog.callback = callback;
        contentView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context,
                "callevo_touristinstructionsdialog", "layout"), null);
    }


    @Override
    protected void initWebView() {
        // Looked up only while unset; the web setup below runs on every call, before the inherited
        // initialization.
        if (webView == null) {
            webView = findViewById(SdkPrefs.getResourceId(context, "fy_web_dialogtouristinstructions", "id"));
        }
        Utils.setupWebView(context, webView, false, false);
        super.initWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl_frameview = findViewById(SdkPrefs.getResourceId(context, "rl_frameview", "id"));
        rl_frameview.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_frame_topfillet", "drawable"));

        // Reports first, then calls back; the listener reads the static callback when the cancel
        // happens, not when it is created.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ReportHelper.report(context, "shut_auth");
                callback.onCancelled(context);
            }
        });
    }

    /**
     * Told when the tip closes: onCancelled on a cancel, onClose when the page closes it
     * (JsInterface); both end the same way unless a caller overrides onClose.
     */
    public interface CancelCallback {
        void onCancelled(Context context);

        default void onClose(Context context) {
            onCancelled(context);
        }
    }

    /** A CancelCallback written as a close listener. */
    public interface OnCloseListener extends CancelCallback {
        /**
         * Redeclared abstract so onClose is the one method to implement and lambdas target it,
         * while CancelCallback's lambdas target onCancelled.
         */
        void onClose(Context context);

        default void onCancelled(Context context) {
            onClose(context);
        }
    }
}
