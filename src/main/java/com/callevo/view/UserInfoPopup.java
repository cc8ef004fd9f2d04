/*
 * Shows a user-info web page in a full-height PopupWindow on the left of the activity's window.
 * showUserInfo inflates a fresh layout, builds the popup and stores it and the context in static
 * fields, which isPopupShowing and dismissPopup read, so only the latest popup is tracked. Its web
 * view cancels on SSL errors, sends mqqwpa and mqqapi links to an outside app, and loads the URL
 * unless memory is low. After a close, the float returns 500 ms later if auto login is on.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import app.config.SdkPrefs;
import com.callevo.utils.FloatManager;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

public class UserInfoPopup {

    private static PopupWindow popupWindow;

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private FyFilletWebView webView;

    public static boolean isPopupShowing() {
        // Read once into a local so the null check and isShowing see the same popup.
        PopupWindow popupWindow = UserInfoPopup.popupWindow;
        return popupWindow != null && popupWindow.isShowing();
    }

    public static void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            });
        }
    }


    public WebView getWebView() {
        return webView;
    }

    @SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
    void showUserInfo(final Context context, String url) {
        UserInfoPopup.context = context;
        View contentView = LayoutInflater.from(context).inflate(
                SdkPrefs.getResourceId(context, "callevo_userinfodialog", "layout"), null);
        popupWindow = new PopupWindow(contentView);
        //显示在输入法的上方
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Utils.isPortrait(context)) {
            popupWindow.setWidth(Utils.getScreenWidth(context));
        } else {
            // In landscape the popup takes half the screen width less 200 px; a 2400 px wide
            // screen gives 1000 px.
            popupWindow.setWidth(Utils.getScreenWidth(context) / 2 - 200);
        }
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(SdkPrefs.getResourceId(context, "callevo_popwindowAnimation", "style"));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The Handler binds to the looper of the thread running the listener, and the
                // float waits 500 ms before it comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SdkPrefs.autoLogin) {
                            FloatManager.showFloat();
                        }
                    }
                }, 500);
            }
        });
        if (contentView != null) {
            // Each call inflates a new content view, so the lookup and client setup run again
            // whenever the kept webView is not the one in it.
            if (webView == null || webView.getParent() != contentView) {
                //实例化自定义webview
                webView = contentView.findViewById(
                        SdkPrefs.getResourceId(context, "fy_wb_userinfo", "id"));
                Utils.setupWebView(context, webView, true, false);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Cancelling makes a page with a certificate error fail to load instead of
                        // going on.
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // These schemes go to whatever app resolves them; returning true keeps the
                        // web view from loading them itself, whether or not one is found.
                        if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets startActivity run from this context as given;
                            // SINGLE_TOP reuses the target if it is already on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            } else {
                                Utils.showToast(context, "请安装QQ", false);
                            }
                            return true;
                        }
                        // Other URLs keep the default handling, so the web view loads them.
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                });
            }
            //判断设备内存
            if (Utils.isLowMemory((Activity) context)) {
                new ToastHelper(context).showToast("运行内存不足，无法打开页面", false);
            } else {
                // A null or empty url leaves the web view as set up, with nothing loaded.
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                    webView.reload();
                }
            }
        }
    }

}
