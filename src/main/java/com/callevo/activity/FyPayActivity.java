/*
 * Hosts a payment web page, taken from the "url" extra, in a full-screen WebView and hands
 * payment-app links to external apps. After the page closes it asks the server for the order's
 * result. The static orderId, which this class only reads and clears, ties the steps together.
 * onResume shows a closing dialog while orderId is set, and onDestroy runs the order query and
 * clears orderId on every branch. The static resultDialog is built in onResume and reset in
 * onDestroy.
 */
package com.callevo.activity;

import app.analytics.AnalyticsApi;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.callevo.model.FourFieldHolder;
import com.callevo.sdk.PayManager;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.OrderQuery;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;
import com.callevo.view.GifImageView;
import com.callevo.view.ResultDialog;

import org.json.JSONException;

@SuppressLint("StaticFieldLeak")
public class FyPayActivity extends Activity implements View.OnClickListener {

    /**
     * Static so it outlives this activity; onDestroy clears it once the order query settles, or at
     * once when no query is made.
     */
    public static String orderId = "";
    private FyFilletWebView webView;
    private GifImageView loadingView;
    private RelativeLayout closeButton;
    private String payUrl = "";

    /**
     * Static and shared across instances; onResume creates it only when null, and onDestroy resets
     * it.
     */
    private static ResultDialog resultDialog;
    private Context appContext;
    private boolean jumpedToApp = false;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Any exception from loading is printed and swallowed.
     */
    private void loadUrl(String url) {
        try {
            webView.loadUrl(url);
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        webView = findViewById(
                getResources().getIdentifier("webview", "id", getPackageName()));
        loadingView = findViewById(SdkPrefs.getResourceId(appContext, "gif", "id"));
        loadingView.setGifResource(SdkPrefs.getResourceId(appContext, "callevo_loading", "drawable"));
        closeButton = findViewById(SdkPrefs.getResourceId(this, "callevo_rl_close", "id"));
        // Close stays disabled until launching an external app fails, the only places that enable
        // it.
        closeButton.setEnabled(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupWebView() {
        Utils.setupWebView(appContext, webView, false, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(15)
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("intent://") && !url.startsWith("alipays://")) {
                    // After jumping to an external payment app, keep everything inside the WebView
                    if (jumpedToApp) {
                        view.loadUrl(url);
                        return true;
                    }
                    if (url.startsWith("weixin://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Component and selector are cleared so the intent is resolved by its
                            // action and data rather than by a class named in the link.
                            intent.setComponent(null);
                            intent.setSelector(null);
                            Context context = view.getContext();
                            context.startActivity(intent);
                            // This branch reports and returns on its own, so the report at the end
                            // is not repeated for it.
                            ReportHelper.report(appContext, "jumppay");
                        } catch (Exception e) {
                            ToastHelper toast = new ToastHelper(FyPayActivity.this);
                            toast.showToast("请安装微信", false);
                            e.printStackTrace();
                        }
                        return true;
                    }
                    if (!url.startsWith("weixin://")
                            && !url.startsWith("http:")
                            && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            // No app handles the scheme, so the close button is enabled to give
                            // the user a way out.
                            closeButton.setEnabled(true);
                        }
                    } else {
                        // Only http and https reach here before any jump; the default returns
                        // false, letting the WebView load the page.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    try {
                        // Set before parsing, so it stays true even if the launch below fails.
                        jumpedToApp = true;
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // A negative request code starts the activity without expecting a result
                        // back.
                        startActivityIfNeeded(intent, -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeButton.setEnabled(true);
                    }
                }
                ReportHelper.report(appContext, "jumppay");
                // Reached after the ACTION_VIEW and intent branches; true tells the WebView not to
                // load the link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded: cancel stops the request instead
                // of proceeding.
                handler.cancel();
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    Message msg = new Message();
                    msg.what = 22;
                    FyPayActivity.this.handler.sendMessage(msg);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        loadUrl(payUrl);
    }

    public void hideLoading() {
        // Returns early when initViews has not set the loading view.
        if (loadingView == null) {
            return;
        }
        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Matches the "ivclose" id, then notifies PayManager with "close" before finishing.
        if (id == getResources().getIdentifier("ivclose", "id", getPackageName())) {
            PayManager.notifyBillNo("close");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.setImmersiveMode(this, true);

        Bundle extras = getIntent().getExtras();
        // The layout is set before initViews, which looks up views in it.
        setContentView(getResources().getIdentifier("callevo_pay", "layout", getPackageName()));

        if (extras != null) {
            payUrl = extras.getString("url");
        }
        // appContext is this activity itself and must be set before initViews and setupWebView use
        // it.
        appContext = this;
        initViews();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Query the order result once the payment page closes
        if (TextUtils.equals(SdkPrefs.privacyUrl, "1") && !TextUtils.isEmpty(orderId)) {
            // Queried only when SdkPrefs.privacyUrl is "1" and an order id is present; otherwise
            // orderId is cleared at once.
            SdkApiRequests.getInstance().requestOrderInfo(
                    this, orderId, "",
                    new StringCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                            // A failed request drops the order id without reporting anything.
                            orderId = "";
                        }

                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    FourFieldHolder holder = (FourFieldHolder) ResponseParser.parseChargeInfo(response);
                                    // A first field of "0" counts as paid: it is reported, a
                                    // payment label is chosen from the fourth field, and the
                                    // purchase goes to analytics. Any other value hands the order
                                    // to OrderQuery.
                                    if (TextUtils.equals(holder.getFirst(), "0")) {
                                        ReportHelper.report(FyPayActivity.this, "paysuc");
                                        String payWay = "";
                                        // The label stays empty unless the fourth field contains
                                        // "alipay" or "wechat".
                                        if (!TextUtils.isEmpty(holder.getFourth())) {
                                            if (holder.getFourth().contains("alipay")) {
                                                payWay = "支付宝支付";
                                            } else if (holder.getFourth().contains("wechat")) {
                                                payWay = "微信支付";
                                            }
                                        }
                                        // The second field is passed twice, and the third,
                                        // trimmed, is passed as text and as a whole number; the
                                        // int cast drops any fraction, so 6.5 becomes 6.
                                        AnalyticsApi.initTracking(
                                                FyPayActivity.this,
                                                "FyPayActivity_onDestroy_Report",
                                                orderId,
                                                holder.getSecond(),
                                                holder.getSecond(),
                                                "" + Utils.trimTrailingZeros(holder.getThird()),
                                                1,
                                                payWay,
                                                "¥",
                                                true,
                                                (int) Double.parseDouble(Utils.trimTrailingZeros(holder.getThird())));
                                        // Decrements the shared pending-order count for this
                                        // settled order.
                                        OrderQuery.pendingOrders -= 1;
                                    } else {
                                        OrderQuery.startQuery(FyPayActivity.this, orderId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cleared only after the branches above, which still read orderId.
                            orderId = "";
                        }
                    });
        } else {
            orderId = "";
        }

        // Dismissed while the activity goes away, so the dialog's window is not left attached to a
        // destroyed activity.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (loadingView != null) {
            loadingView.stopAnimation();
        }
        // Reset so the next instance's onResume can build a new dialog.
        resultDialog = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never calls super and reports every key as unhandled, so the base class's key handling
        // does not run here.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeActivity in onResume so analytics sees each pause and resume of this
        // screen.
        AnalyticsApi.pauseActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApi.resumeActivity(this);

        // On any resume with an order id set, a non-cancelable dialog says the payment result is
        // in the order records.
        if (!TextUtils.isEmpty(orderId) && resultDialog == null) {
            resultDialog = new ResultDialog(
                    this,
                    getResources().getIdentifier("callevo_MyDialog", "style", getPackageName()),
                    "支付页面关闭，支付结果请查看订单记录!",
                    new ResultDialog.ResultListener() {
                        @Override
                        public void onClick(String text) {
                            // Only the "close" text is acted on: dismiss, notify "close", and
                            // finish, which leads to the order query in onDestroy.
                            if (text.equals("close")) {
                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                }
                                PayManager.notifyBillNo("close");
                                FyPayActivity.this.finish();
                            }
                        }
                    });
            resultDialog.setCancelable(false);
            resultDialog.show();
        }
    }
}
