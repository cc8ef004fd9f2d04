/*
 * Drives one-tap phone login through the ShanyanSdk singleton. init starts the SDK and, on code
 * 1022, goes straight on to prefetchNumber; login builds the authorization page config and opens
 * it. Progress is published in SdkPrefs.oneKeyState, and a waiting OnekeyLoginInitCallback held in
 * the static callback field is told success or failure once, then cleared. The static checked flag
 * tracks the agreement checkbox, so the visitor button refuses to proceed until it is ticked.
 */
package com.callevo.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.callevo.common.OnekeyLoginCallback;
import com.callevo.common.OnekeyLoginInitCallback;
import com.callevo.view.OneKeyLoginViews;

import app.config.SdkPrefs;
import system.ShanyanSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 闪验验证 帮助类
 */

public class ShanyanHelper {

    /**
     * Seeded from SdkPrefs.protocolPrechecked each time the page is built, then updated by the
     * checkbox listener in login, and read by the visitor button.
     */
    private static boolean checked;
    /**
     * Single use: every path here that calls it sets it to null afterwards, so a listener is
     * notified at most once.
     */
    public static OnekeyLoginInitCallback callback;

    /**
     * 初始化闪验sdk，并且注册sdk失败回调
     */
    public static void init(final Context context) {
        ShanyanSdk.getInstance().setDebug(false);
        // 状态：1 初始化中，2 预取号中，0 成功，-2 初始化失败，-3 预取号失败
        SdkPrefs.oneKeyState = 1;
        //初始化闪验sdk
        ShanyanSdk.getInstance().setLogEnabled(false);
        ShanyanSdk.getInstance().init(context.getApplicationContext(), "YOUR_SHANYAN_APP_ID", new com.chuanglan.shanyan_sdk.listener.e() {

            @Override
            public void a(int code, String result) {
                // Only code 1022 continues to prefetching; any other code ends in state -2.
                if (1022 == code) {
                    prefetchNumber(context);
                } else {
                    synchronized (SdkPrefs.class) {
                        // A stored callback is failed here only while the state is 3, a value
                        // nothing in this class sets; otherwise it stays stored. Holding the
                        // SdkPrefs.class lock makes this test and the state change happen
                        // together.
                        if (SdkPrefs.oneKeyState == 3 && callback != null) {
                            callback.failed();
                            callback = null;
                        }
                        SdkPrefs.oneKeyState = -2;
                    }
                    Logger.w("callevo.utils.ShanyanHelper", "闪验认证服务初始化失败：" + result);
                }
            }
        });
    }


    /**
     * 用于预取号结果信息预加载
     */
    public static void prefetchNumber(final Context context) {
        SdkPrefs.oneKeyState = 2;
        ShanyanSdk.getInstance().setPrefetchTimeout(6);
        ShanyanSdk.getInstance().prefetchPhoneInfo(new com.chuanglan.shanyan_sdk.listener.d() {
            @Override
            public void a(int code, String result) {
                // Unlike init, both outcomes notify any stored callback whatever the current
                // state. Success ends in state 0; failure ends in state -3 and reports
                // clicklogin_nopho.
                if (code == 1022) {
                    if (callback != null) {
                        callback.success();
                        callback = null;
                    }
                    SdkPrefs.oneKeyState = 0;
                } else {
                    if (callback != null) {
                        callback.failed();
                        callback = null;
                    }
                    SdkPrefs.oneKeyState = -3;
                    Logger.w("callevo.utils.ShanyanHelper", "闪验认证预取号失败：" + result);
                    ReportHelper.report(context, "clicklogin_nopho");
                }
            }
        });
    }


    /**
     * 授权页创建
     */
    private static com.chuanglan.shanyan_sdk.tool.e.b createLoginView(final Context context, final OnekeyLoginCallback callback) {
        // The callback parameter here is the login-page OnekeyLoginCallback and shadows the static
        // init callback field; each custom view reports an event and then forwards the click to
        // it.
        com.chuanglan.shanyan_sdk.tool.e.b uiConfig = new com.chuanglan.shanyan_sdk.tool.e.b();

        //账号登录按钮
        uiConfig.a(OneKeyLoginViews.createAccountView(context, false), true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                ReportHelper.report(context, "clicklogin_account");
                callback.accountLogin();
            }
        });

        //试玩模式
        uiConfig.a(OneKeyLoginViews.createVisitorView(context, false), false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                // Visitor login needs the agreement ticked and then calls finishAuthActivity
                // itself; the account and other-number handlers do not call it here.
                if (checked) {
                    ReportHelper.report(context, "clicklogin_visitor");
                    callback.visitorLogin();
                    ShanyanSdk.getInstance().finishAuthActivity();
                } else {
                    Toast.makeText(context, "请勾选协议", Toast.LENGTH_LONG).show();
                }
            }
        });

        //其它号码登录
        uiConfig.a(OneKeyLoginViews.createOtherNumberView(context, false), true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                ReportHelper.report(context, "clicklogin_selpho");
                callback.othernumber();
            }
        });

        // 协议勾选框的默认状态
        if ("1".equals(SdkPrefs.protocolPrechecked)) {
            uiConfig.g(true);
            checked = true;
        } else {
            uiConfig.g(false);
            checked = false;
        }

        ShanyanHelper.customizeLoginView(uiConfig, context);

        return uiConfig;
    }

    /**
     * 设置授权页自定义样式
     */
    private static com.chuanglan.shanyan_sdk.tool.e.b customizeLoginView(com.chuanglan.shanyan_sdk.tool.e.b uiConfig, Context context) {
        uiConfig.a(true, 326, 295, 0, 0, false);
        //背景图
        uiConfig.a(context.getDrawable(SdkPrefs.getResourceId(context, "callevo_login_background", "drawable")));
        uiConfig.j(true);
        uiConfig.a(true);
        uiConfig.d(true);
        uiConfig.f(60);

        //标题
        uiConfig.h(18);
        uiConfig.g(0xff2e2d2d);
        uiConfig.a("本机号码一键登录");

        uiConfig.c(0xffffffff);
        uiConfig.c(true);

        //登录按钮
        uiConfig.c(context.getDrawable(SdkPrefs.getResourceId(context, "callevo_loginbutton", "drawable")));
        uiConfig.d(16);
        uiConfig.b(122);
        uiConfig.a(16 * 2);
        uiConfig.e(284);

        //隐私协议勾选框
        uiConfig.d(context.getDrawable(SdkPrefs.getResourceId(context, "callevo_unchoose", "drawable")));
        uiConfig.b(context.getDrawable(SdkPrefs.getResourceId(context, "callevo_choose", "drawable")));

        uiConfig.i(true);

        //隐私协议
        uiConfig.a("隐私保护指引", SdkPrefs.privacyGuideUrl);
        uiConfig.b("用户协议", SdkPrefs.agreementUrl);
        uiConfig.a("已阅读并同意", "&", "以及", "", "");
        uiConfig.e(true);
        uiConfig.b(false);
        //未勾选协议时的提示
        uiConfig.b("请勾选协议");
        uiConfig.k(9);
        uiConfig.f(true);

        uiConfig.b(16, 16);
        uiConfig.a(5, 5, 5, 5);
        uiConfig.a(0xff000000, 0xff3b8bff);
        uiConfig.j(197);
        uiConfig.i(20);

        uiConfig.h(true);

        return uiConfig;
    }

    /**
     * 调起授权页
     */
    public static void login(final Context context, final OnekeyLoginCallback callback) {
        // The page config is rebuilt on every call, which also resets checked from the stored
        // default.
        com.chuanglan.shanyan_sdk.tool.e.b builder = createLoginView(context, callback);
        com.chuanglan.shanyan_sdk.tool.e authConfig = builder.a();
        ShanyanSdk.getInstance().setAuthConfig(authConfig, authConfig);
        //隐私协议checkbox点击回调
        ShanyanSdk.getInstance().setActionListener(new com.chuanglan.shanyan_sdk.listener.a_2() {
            @Override
            public void a(int code, int protocolType, String protocolName) {
                // Code 2 is a checkbox change, and a nonzero protocolType counts as ticked; code 3
                // only reports a button click.
                switch (code) {
                    case 2:
                        checked = (protocolType != 0);
                        break;
                    case 3:
                        ReportHelper.report(context, "clicklogin_btn");
                        break;
                }
            }
        });

        ShanyanSdk.getInstance().openLoginAuth(false, new com.chuanglan.shanyan_sdk.listener.i() {
            @Override
            public void a(int code, String result) {
                // This first listener only reports clicklogin_pop on code 1000; the second
                // listener carries the login result.
                if (code == 1000) {
                    ReportHelper.report(context, "clicklogin_pop");
                }
            }
        }, new com.chuanglan.shanyan_sdk.listener.h() {
            @Override
            public void a(int code, String result) {
                // Code 1000 still fails unless result is JSON with a non-empty token. A parse
                // error leaves object null and gives loginFailed with -1. Success closes the page
                // before passing the token on, while each failure path hides the loading indicator
                // and does not call finishAuthActivity.
                if (code == 1000) {
                    Logger.d("callevo.utils.ShanyanHelper", "code=" + code);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (object != null && object.optString("token").length() > 0) {
                        ShanyanSdk.getInstance().finishAuthActivity();
                        callback.loginSuccess(object.optString("token"));
                    } else {
                        ShanyanSdk.getInstance().setLoadingVisible(false);
                        callback.loginFailed("token解析失败", -1);
                    }
                } else {
                    Logger.d("callevo.utils.ShanyanHelper", "code=" + code + ", token=" + result);
                    ShanyanSdk.getInstance().setLoadingVisible(false);
                    callback.loginFailed(result, code);
                }
            }
        });

    }

}
