/*
 * Drives one-key phone-number login through the verification library. init starts the library and,
 * when it answers 8000, chains straight into preLogin. preLogin runs only once the library reports
 * init success, and it hands its result to initCallback. loginAuth installs the custom screen
 * through setCustomUi and opens it, forwarding button clicks and the final result to an
 * OnekeyLoginCallback. privacyChecked is shared between the custom visitor button and the page
 * events.
 */
package com.callevo.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.callevo.common.OnekeyLoginCallback;
import com.callevo.common.OnekeyLoginInitCallback;
import com.callevo.view.OneKeyLoginViews;

import app.config.SdkPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the one-key phone login library. SdkPrefs.oneKeyState holds its state: 1 init started, 2
 * pre-login started, 0 ready, -2 init failed, -3 pre-login failed. A failed init notifies
 * initCallback only in state 3; a pre-login answer notifies any initCallback that is set, because
 * init and preLogin overwrite the state 3 that the login screen sets when it starts to wait.
 */
public class JVerificationHelper {
    /**
     * Each path that notifies it calls success or failed once and then sets it to null, so one
     * assignment yields at most one notification.
     */
    public static OnekeyLoginInitCallback initCallback;
    /**
     * Local copy of the agreement state. setCustomUi seeds it, page events 6 and 7 update it, and
     * only the visitor button reads it.
     */
    private static boolean privacyChecked;

    /**
     * Adds the fixed layout to the builder it is given and returns that same builder, so the
     * custom views and privacy state set earlier survive the build. The login button sits at
     * offset 122 with height 32, ending at 154, above the privacy line at 197.
     */
    private static JVerifyUIConfig.Builder configureUi(JVerifyUIConfig.Builder uiConfig) {
        return uiConfig.setDialogTheme(326, 295, 0, 0, false)
                .setAuthBGImgPath("callevo_login_background")
                .setNavHidden(true)
                .setLogoHidden(true)
                .setNumFieldOffsetY(60)
                .setNumberSize(18)
                .setNumberColor(0xFF2E2D2D)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)

                .setLogBtnTextBold(true)//登录按钮字体加粗

                .setLogBtnImgPath("callevo_loginbutton")
                .setLogBtnTextSize(16)
                .setLogBtnOffsetY(122)
                .setLogBtnHeight(32)
                .setLogBtnWidth(284)

                .setPrivacyNameAndUrlBeanList(buildPrivacyList())

                .setUncheckedImgPath("callevo_unchoose")
                .setCheckedImgPath("callevo_choose")

                .setSloganHidden(true)
                .setNavTransparent(false)

                .setPrivacyText("已阅读并同意", "")
                .setPrivacyTextSize(9)
                .setPrivacyCheckboxSize(16)
                .setAppPrivacyColor(Color.BLACK, 0xFF3B8BFF)
                .setPrivacyTopOffsetY(197)
                .setPrivacyOffsetX(20);
    }

    /**
     * Sets state 1 before the asynchronous init with a 2000 timeout. The result arrives in the
     * callback, not as a return value.
     */
    public static void init(final Context context) {
        JVerificationInterface.setDebugMode(false);
        SdkPrefs.oneKeyState = 1;
        JVerificationInterface.init(context, 2000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                // Code 8000 moves on to preLogin at once, which sets state 2. Any other code is
                // handled as a failure.
                if (8000 == code) {
                    preLogin(context);
                } else {
                    // Holds the same lock as the pre-login result, so the state test and the
                    // callback hand-off cannot interleave with it.
                    synchronized (SdkPrefs.class) {
                        if (SdkPrefs.oneKeyState == 3 &&
                                initCallback != null) {
                            initCallback.failed();
                            initCallback = null;
                        }
                        SdkPrefs.oneKeyState = -2;
                    }
                    Logger.w("callevo.utils.JVerificationHelper", "极光认证服务初始化失败：" + result);
                }
            }
        });
    }

    /**
     * Builds a new UI config on each call: three custom views with their click handlers, plus a
     * hint toast. Account and other-number clicks report and forward without checking the
     * agreement. The visitor click is the only one gated on privacyChecked.
     */
    private static void setCustomUi(final Context appContext, final OnekeyLoginCallback callback) {
        JVerifyUIConfig.Builder uiConfig = new JVerifyUIConfig.Builder();


        uiConfig.addCustomView(OneKeyLoginViews.createAccountView(appContext, false), true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                ReportHelper.report(appContext, "clicklogin_account");
                callback.accountLogin();
            }
        })
                .addCustomView(OneKeyLoginViews.createVisitorView(appContext, false), false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        if (privacyChecked) {
                            ReportHelper.report(context, "clicklogin_visitor");
                            callback.visitorLogin();
                            // The auth screen is closed here because loginAuth turns off auto
                            // finish.
                            JVerificationInterface.dismissLoginAuthActivity();
                        } else {
                            Toast.makeText(context, "请勾选协议", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .addCustomView(OneKeyLoginViews.createOtherNumberView(appContext, false), true, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        ReportHelper.report(context, "clicklogin_selpho");
                        callback.othernumber();
                    }
                })
                .enableHintToast(true, Toast.makeText(appContext, "请勾选协议", Toast.LENGTH_LONG));

        // The agreement starts ticked only when protocolPrechecked is "1". The local flag must start with
        // the same value, or the visitor button would disagree with the checkbox.
        if ("1".equals(SdkPrefs.protocolPrechecked)) {
            uiConfig.setPrivacyState(true);
            privacyChecked = true;
        } else {
            uiConfig.setPrivacyState(false);
            privacyChecked = false;
        }
        JVerificationInterface.setCustomUIWithConfig(configureUi(uiConfig).build());

    }

    /**
     * The order and the separators decide how the agreement sentence reads. The URLs come from
     * SdkPrefs.privacyGuideUrl and SdkPrefs.agreementUrl.
     */
    private static List<PrivacyBean> buildPrivacyList() {
        List<PrivacyBean> privacyBeans = new ArrayList<>();
        PrivacyBean privacyGuideBean = new PrivacyBean("《隐私保护指引》", SdkPrefs.privacyGuideUrl, "&");
        PrivacyBean agreementBean = new PrivacyBean("《用户协议》", SdkPrefs.agreementUrl, "以及");
        privacyBeans.add(privacyGuideBean);
        privacyBeans.add(agreementBean);
        return privacyBeans;
    }

    /**
     * Sets state 2 first. If init has not succeeded, the state drops to -2 without calling the
     * library and without notifying initCallback, so a caller waiting on that callback gets no
     * answer from this path.
     */
    public static void preLogin(final Context context) {
        SdkPrefs.oneKeyState = 2;
        if (JVerificationInterface.isInitSuccess()) {
            JVerificationInterface.preLogin(context, 6000, new PreLoginListener() {
                @Override
                public void onResult(int code, String content) {
                    synchronized (SdkPrefs.class) {
                        // Code 7000 sets state 0 and reports success. Any other code sets -3,
                        // reports failure, logs and sends the "clicklogin_nopho" report.
                        if (code == 7000) {
                            if (initCallback != null) {
                                initCallback.success();
                                initCallback = null;
                            }
                            SdkPrefs.oneKeyState = 0;
                        } else {
                            if (initCallback != null) {
                                initCallback.failed();
                                initCallback = null;
                            }
                            SdkPrefs.oneKeyState = -3;
                            Logger.w("callevo.utils.JVerificationHelper", "极光认证预取号失败：" + content);
                            ReportHelper.report(context, "clicklogin_nopho");
                        }
                    }
                }
            });
        } else {
            SdkPrefs.oneKeyState = -2;
        }
    }

    public static void loginAuth(final Context appContext, final OnekeyLoginCallback callback) {
        // setCustomUi runs first so that the config and privacyChecked are in place before the
        // screen opens. With auto finish off, the screen stays open until dismissLoginAuthActivity
        // is called, which here happens only on code 6000 or the visitor click. The timeout is
        // 5000.
        setCustomUi(appContext, callback);
        LoginSettings settings = new LoginSettings();
        settings.setAutoFinish(false);
        settings.setTimeout(5000);

        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int code, String message) {
                // Event 6 sets privacyChecked and event 7 clears it. Events 2 and 8 only send
                // reports, and any other code is ignored.
                switch (code) {
                    case 2:
                        ReportHelper.report(appContext, "clicklogin_pop");
                        break;
                    case 6:
                        privacyChecked = true;
                        break;
                    case 7:
                        privacyChecked = false;
                        break;
                    case 8:
                        ReportHelper.report(appContext, "clicklogin_btn");
                        break;
                }
            }
        });
        JVerificationInterface.loginAuth(appContext, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // Code 6000 passes content to loginSuccess and then closes the screen. Any other
                // code passes content and code to loginFailed and leaves the screen open.
                if (code == 6000) {
                    Logger.d("callevo.utils.JVerificationHelper", "code=" + code + " ,operator=" + operator);
                    callback.loginSuccess(content);
                    JVerificationInterface.dismissLoginAuthActivity();
                } else {
                    Logger.d("callevo.utils.JVerificationHelper", "code=" + code + ", message=" + content);
                    callback.loginFailed(content, code);
                }
            }
        });
    }

}
