/*
 * Shows and dismisses the app's dialogs through static methods, keeping the latest instance of
 * each kind in a static field so the matching dismiss method can close it. The constructor must
 * run first: it stores the context that most show methods build dialogs with, and it creates a
 * SessionTimer. Several show methods cast that context to Activity and post their work through
 * runOnUiThread, so it must be an Activity. The other show methods create and show the dialog on
 * the calling thread.
 */
package com.callevo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.callevo.view.AuthTipDialog;
import com.callevo.view.FyAccountListDialog;
import com.callevo.view.FyExitDialog;
import com.callevo.view.FyLoginTipDialog;
import com.callevo.view.LoadingDialog;
import com.callevo.view.LoginActivityDialog;
import com.callevo.view.LoginActivityWebDialog;
import com.callevo.view.PlaceholderWebDialog;
import com.callevo.view.RealnameDialog;
import com.callevo.view.UserInfoPopup;

import app.config.SdkPrefs;

public class DialogManager {
    private static final String TAG = "callevo：" + DialogManager.class.getSimpleName();
    private static LoadingDialog loadingDialog;
    /**
     * Public and static so other classes can reach the latest message dialog; each
     * showMessageDialog call replaces it.
     */
    public static LoginActivityDialog messageDialog;
    private static FyExitDialog exitDialog;
    private static AuthTipDialog authTipDialog;
    private static PlaceholderWebDialog notifyDialog;
    private static PlaceholderWebDialog confirmDialog;
    private static LoginActivityWebDialog pushDialog;
    private static LoginActivityWebDialog noticeDialog;
    public static RealnameDialog authDialog;
    private static FyLoginTipDialog loginTipDialog;
    /**
     * Null until the constructor runs; while it is null, every show method except
     * showLoadingDialog only logs.
     */
    private static Context appContext;

    public DialogManager(Context context) {
        appContext = context;
        new SessionTimer(context);
    }

    /**
     * Skips while a loading dialog is already showing, so repeated calls don't stack dialogs. It
     * uses the passed context rather than appContext, and the dialog ignores back presses and
     * outside touches.
     */
    public static void showLoadingDialog(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (context != null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } else {
            Log.i(TAG, context + "");
        }
    }

    public static void showExitDialog(String message) {
        if (appContext != null) {
            // Uses the style resource looked up by name through SdkPrefs; back or an outside touch
            // closes this dialog.
            exitDialog = new FyExitDialog(appContext, SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message);
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.show();
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    public static void showMessageDialog(final String message,
                                         final int width, final int height) {
        // Null or empty messages are dropped before the work is posted to the UI thread.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (appContext != null) {
            ((Activity) appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageDialog = new LoginActivityDialog(appContext,
                            SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message);
                    // Only a positive width resizes the web view, so the -1 from
                    // showDefaultMessage keeps the dialog's own size; height is passed through as
                    // given.
                    if (width > 0) {
                        messageDialog.setWebViewSize(appContext, width, height);
                    }
                    messageDialog.setCancelable(true);
                    messageDialog.setCanceledOnTouchOutside(true);
                    messageDialog.show();
                }
            });
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    static void showLoginTipDialog(String message,
                                   FyLoginTipDialog.LoginTipCallback callback) {
        if (appContext != null) {
            loginTipDialog = new FyLoginTipDialog(appContext,
                    message, callback);
            loginTipDialog.setCancelable(true);
            loginTipDialog.setCanceledOnTouchOutside(false);
            // The window is pinned to the top with gravity TOP, and y = 50 moves it down from the
            // top edge by that offset.
            Window window = loginTipDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = 50;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.TOP);
            loginTipDialog.show();
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    public static void showAuthDialog(String message, RealnameDialog.RealnameListener onClickListener) {
        if (appContext != null) {
            authDialog = new RealnameDialog(appContext,
                    SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message,
                    onClickListener);
            // Back presses and outside touches cannot close it, so it goes away through
            // dismissAuthDialog or the dialog's own handling; the opupauth event is reported after
            // show.
            authDialog.setCancelable(false);
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.show();
            ReportHelper.report(appContext, "opupauth");
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    public static void showAuthTipDialog(final String message, final boolean cancelable,
                                         final AuthTipDialog.CancelCallback callback) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (appContext != null) {
            ((Activity) appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    authTipDialog = new AuthTipDialog(appContext,
                            SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message, callback);
                    // The one cancelable flag controls both back presses and outside touches.
                    authTipDialog.setCancelable(cancelable);
                    authTipDialog.setCanceledOnTouchOutside(cancelable);
                    authTipDialog.show();
                    ReportHelper.report(appContext, "popup_authtip");
                }
            });
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    public static void showDefaultMessage(String message) {
        DialogManager.showMessageDialog(message, -1, -1);
    }

    public static void showPushDialog(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (appContext != null) {
            ((Activity) appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pushDialog = new LoginActivityWebDialog(appContext,
                            SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message);
                    // A message containing push_new_type=4 makes the dialog ignore back presses
                    // and outside touches; any other message allows both.
                    pushDialog.setCancelable(!message.contains("push_new_type=4"));
                    pushDialog.setCanceledOnTouchOutside(!message.contains("push_new_type=4"));
                    pushDialog.show();
                }
            });
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    public static void showNoticeDialog(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (appContext != null) {
            ((Activity) appContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeDialog = new LoginActivityWebDialog(appContext,
                            SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"), message);
                    noticeDialog.setCancelable(true);
                    noticeDialog.setCanceledOnTouchOutside(true);
                    noticeDialog.show();
                }
            });
        } else {
            Log.i(TAG, appContext + "");
        }
    }

    /**
     * Each dismiss method does nothing when its dialog was never shown or is already closed, and
     * it acts only on the latest instance.
     */
    public static void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    public static void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void dismissPushDialog() {
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }
    }

    public static void dismissNoticeDialog() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }

    public static void dismissLoginTipDialog() {
        if (loginTipDialog != null && loginTipDialog.isShowing()) {
            loginTipDialog.dismiss();
        }
    }

    public static void dismissAuthDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
    }

    /**
     * The loading dialog and the account list dialog are not included, so they stay on screen.
     */
    public static void dismissAllDialogs() {
        DialogManager.dismissLoginTipDialog();
        DialogManager.dismissNotifyDialog();
        DialogManager.dismissConfirmDialog();
        DialogManager.dismissAuthDialog();
        DialogManager.dismissAuthTipDialog();
        DialogManager.dismissPushDialog();
        DialogManager.dismissNoticeDialog();
        DialogManager.dismissExitDialog();
        UserInfoPopup.dismissPopup();
        DialogManager.dismissMessageDialog();
    }

    public static void dismissNotifyDialog() {
        if (notifyDialog != null && notifyDialog.isShowing()) {
            notifyDialog.dismiss();
        }
    }

    public static void dismissAuthTipDialog() {
        if (authTipDialog != null && authTipDialog.isShowing()) {
            authTipDialog.dismiss();
        }
    }

    public static void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public static void showAccountListDialog() {
        if (appContext != null) {
            // Held only in a local variable, so no dismiss method here can close it; back presses
            // and outside touches are ignored.
            Dialog dialog = new FyAccountListDialog(appContext,
                    SdkPrefs.getResourceId(appContext, "callevo_MyDialog", "style"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            Log.i(TAG, appContext + "");
        }
    }
}
