/*
 * Hosts the SDK login screen, where one inflated layout holds a login-type panel, a phone-code
 * panel and an account/password panel, and switchLoginType shows or hides them. onCreate reads the
 * requested tab code from the intent, and initViews then binds every view by name. It either logs
 * in automatically with the first stored account or picks a panel to show. login, register and
 * requestSmsCode send network requests whose callbacks only post numbered messages to
 * messageHandler on the main looper, which updates views and finishes the activity on success. The
 * shared fields phoneMode, smsLoginType and mIsChecked decide which request the login and register
 * entries send.
 */
package com.callevo.activity;

import app.analytics.AnalyticsApi;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.model.UserInfo;
import com.callevo.model.SmsCodeResult;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.AccountStore;
import com.callevo.utils.AccountPrefs;
import com.callevo.utils.DialogManager;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ScreenshotHelper;
import com.callevo.utils.SessionTimer;
import com.callevo.utils.ThreadPoolManager;
import com.callevo.utils.Utils;
import com.callevo.view.FyFindpwdDialog;

import org.json.JSONException;

/**
 * 登录界面集成所有的登录方式，然后分别显隐来展示不同的界面
 */
public class FyLoginActivity2 extends FyBaseActivity implements View.OnClickListener {
    /**
     * Public and static, assigned in initViews and hidden during auto-login and while a secondary
     * dialog is open; showFindPwdDialog also hands it to FyFindpwdDialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout loginView;
    private LinearLayout accountView;
    private LinearLayout userLoginView;
    private LinearLayout phoneLoginView;
    private ImageView pwdShowIcon;
    private LinearLayout phoneLoginProtocolLayout;
    private ImageView selectedProtocolIcon;
    private Button getCodeButton;
    private EditText phoneEdit, codeEdit, usernameEdit, passwordEdit;
    private TextView phoneLoginTab;
    private TextView userLoginTab;
    private View phoneLoginIndicator, userLoginIndicator;
    private TextView promptText; //提示语
    private TextView registerText;       //注册入口文字
    private LinearLayout accountRegisterLayout;
    private LinearLayout loginTypeProtocolLayout;
    private ImageView loginTypeProtocolIcon;
    private TextView visitorAccountText;
    private TextView visitorPwdText;
    /**
     * The type from the last successful code request (message 3). "1" makes the login button
     * register by phone, "2" makes it log in by phone, and any other value, including null before
     * a first code, asks the user to request a code first.
     */
    private String smsLoginType;
    /**
     * Defaults to 2 and is overwritten in onCreate from the intent before initViews runs. A value
     * of 3 suppresses auto-login and opens the account panel instead.
     */
    private int loginTypeCode = 2;     //缓存登录tab类型码
    /**
     * Volatile because the countdown thread reads it on each loop while the main thread clears it
     * (tick reset and phone-number edits). Setting it to false ends the ticker loop.
     */
    private volatile boolean countingDown = true;
    /**
     * Bumped on each successful code request; each ticker thread captures its own round number and
     * exits as soon as a newer request changes this value, so only the latest ticker keeps posting
     * ticks.
     */
    private volatile int countDownRun = 0;
    /**
     * Count of countdown ticks already shown; read and written only inside the main-looper handler
     * and the phone text watcher.
     */
    private int countDownStart = 0;
    /**
     * Set true by switchLoginType(1) and false by types 2 and 3. It selects the phone or account
     * branch of the login button and the register entry, and which panel a failure returns to.
     */
    private boolean phoneMode = false;
    /**
     * Tracks the protocol tick; it only blocks actions when SdkPrefs.protocolRequired is "1".
     * setProtocolChecked keeps it and both tick icons in step.
     */
    private boolean mIsChecked = false; //初始化未勾选协议
    @SuppressLint("StaticFieldLeak")
    public static FyFindpwdDialog findPwdDialog;

    /**
     * Bound to the main looper so network callbacks and the countdown thread can change views
     * safely. Codes: 3 code sent, 4 visitor registered, 5 logged in, 19 countdown tick, 20 code
     * request failed, 24 login failed, 25 register failed. msg.obj must match what the sender
     * posted: SmsCodeResult for 3, UserInfo for 4, String for 20, 24 and 25.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {  //游客注册成功
                    DialogManager.dismissLoadingDialog();

                    // A successful visitor registration moves to the account panel, fills both
                    // fields from the returned UserInfo, and then runs an ordinary "user" login
                    // with them. A visitor therefore ends up logged in through the same path as a
                    // typed account.
                    switchLoginType(FyLoginActivity2.this, 3);

                    AnalyticsApi.setUserId("visitor");

                    UserInfo userInfo = (UserInfo) msg.obj;
                    usernameEdit.setText(userInfo.getUname());
                    passwordEdit.setText(userInfo.getPassword());
                    //登录前保存截图
                    if (Utils.hasStoragePermission(FyLoginActivity2.this)) {
                        Bitmap bitmap = ScreenshotHelper.captureActivity(FyLoginActivity2.this);
                        if (bitmap != null) {
                            ScreenshotHelper.saveBitmap(FyLoginActivity2.this, bitmap, 0, new ApiListenerInfo() {
                                @Override
                                public void onSuccess(Object object) {
                                }
                            });
                        }
                    }
                    // Credentials are read back from the edit fields and trimmed, not taken
                    // straight from userInfo.
                    login("user", usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), "", "");
                    break;
                }
                case 5: {  //登录成功
                    // This combination only arises after the login button registered a phone
                    // account (smsLoginType "1"); account or visitor logins leave the analytics
                    // user id as it was. Every success then closes the screen.
                    if (phoneMode && TextUtils.equals(smsLoginType, "1")) {
                        AnalyticsApi.setUserId("mobile");
                    }
                    DialogManager.dismissLoadingDialog();
                    finish();
                    break;
                }
                case 3: {  //获取验证码成功
                    DialogManager.dismissLoadingDialog();
                    SmsCodeResult holder = (SmsCodeResult) msg.obj;
                    showToast(holder.getMsg(), false);
                    // Kept so the login button later knows whether to register or to log in with
                    // the phone and code.
                    smsLoginType = holder.getType();
                    //获取电话验证码-启动定时器重置倒计时
                    countingDown = true;
                    final int round = ++countDownRun;
                    getCodeButton.setClickable(false);
                    getCodeButton.setText("60\u79d2");
                    // The ticker never touches views itself; it posts message 19 roughly every 900
                    // ms while its round is current and countingDown holds.
                    ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
                        @Override
                        public void run() {
                            while (countingDown && round == countDownRun) {
                                messageHandler.sendEmptyMessage(19);
                                try {
                                    Thread.sleep(900);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                }
                case 20: {  //获取验证码失败
                    DialogManager.dismissLoadingDialog();
                    String msgInfo = (String) msg.obj;
                    showToast(msgInfo, false);
                    break;
                }
                case 19:  //验证码倒计时
                    // Trace: countDownStart 0 shows 60 and becomes 1; after 60 ticks
                    // countDownStart is 60, so 60 - 60 == 0 takes the reset branch. That branch
                    // re-enables the button, clears countingDown to stop the ticker and zeroes
                    // countDownStart for the next request.
                    if ((60 - countDownStart) == 0) {
                        getCodeButton.setClickable(true);   //按钮可以点击
                        countingDown = false;    //定时器重置-定时器状态
                        getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        countDownStart = 0;      //定时器重置-开始时间
                    } else {
                        getCodeButton.setText((60 - countDownStart) + "\u79d2");
                        countDownStart++;
                    }
                    break;
                // Both failures dismiss the loading dialog, show the message and return to the
                // panel matching phoneMode: 1 for phone, 3 for account. The login screen is
                // visible again, so a "popup" report follows. Returning to phone mode also clears
                // the protocol tick through switchLoginType(1).
                case 24:  //登录失败
                case 25: { //注册失败
                    DialogManager.dismissLoadingDialog();
                    String msgInfo = (String) msg.obj;
                    showToast(msgInfo, false);
                    if (phoneMode) {
                        switchLoginType(FyLoginActivity2.this, 1);
                    } else {
                        switchLoginType(FyLoginActivity2.this, 3);
                    }

                    //上报弹登录界面
                    ReportHelper.report(FyLoginActivity2.this, "popup");
                    break;

                }
                default:
                    break;
            }
        }
    };

    /**
     * Overrides without calling super and reports every key as unhandled, so Activity's own
     * key-down handling never runs for this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Every view is found by its resource name through SdkPrefs.getResourceId, so these
        // strings must match the names in the layout resources.
        loginView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_rl_loginview", "id"));
        accountView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_accountview", "id"));
        loginTypeProtocolLayout = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_logintypeview_protocol", "id"));
        phoneLoginProtocolLayout = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_phoneloginview_protocol", "id"));
        // The same protocolRequired flag that shows these rows also gates the protocol checks in
        // onClick.
        if (TextUtils.equals(SdkPrefs.protocolRequired, "1")) {
            loginTypeProtocolLayout.setVisibility(View.VISIBLE);
            phoneLoginProtocolLayout.setVisibility(View.VISIBLE);
        } else {
            loginTypeProtocolLayout.setVisibility(View.GONE);
            phoneLoginProtocolLayout.setVisibility(View.GONE);
        }
        // The login-type panel's visitor and phone entries, its protocol tick and links, and the
        // visitor-account close button all route to onClick.
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_rl_logintypeview_visitorlogin", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_rl_logintypeview_phonelogin", "id")).setOnClickListener(this);
        loginTypeProtocolIcon = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_logintypeview_selectedprotocol", "id"));
        loginTypeProtocolIcon.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_logintypeview_userprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_logintypeview_privacyprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_visitor_account_close", "id")).setOnClickListener(this);
        visitorAccountText = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_visitor_account", "id"));
        visitorPwdText = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_visitor_pwd", "id"));

        phoneLoginTab = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_phonelogin", "id"));
        userLoginTab = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_userlogin", "id"));
        phoneLoginIndicator = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_v_phonelogin", "id"));
        userLoginIndicator = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_v_userlogin", "id"));
        phoneLoginView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_phonelogin_view", "id"));
        userLoginView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_userlogin_view", "id"));
        promptText = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_prompt", "id"));
        registerText = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_accountregister", "id"));
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_phonelogin", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_userlogin", "id")).setOnClickListener(this);
        pwdShowIcon = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_usernamepwdshow", "id"));
        pwdShowIcon.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_forgotpwd", "id")).setOnClickListener(this);

        // The repair entry is hidden right away, although it keeps its click listener.
        TextView accountRepairView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_accountrepair", "id"));
        accountRepairView.setOnClickListener(this);
        accountRepairView.setVisibility(View.GONE);//隐藏账号修复

        accountRegisterLayout = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_accountregister", "id"));
        accountRegisterLayout.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_userprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_privacyprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_bt_login", "id")).setOnClickListener(this);

        //手机登录
        phoneEdit = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_edit_phone", "id"));
        codeEdit = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_edit_code", "id"));
        getCodeButton = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_bt_getphonecode", "id"));
        getCodeButton.setOnClickListener(this);
        // Any edit to the phone number stops the current ticker and restores the button at once,
        // so a new number can request a code without waiting. smsLoginType is left as it was.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //手机号变动-重置倒计时
                getCodeButton.setClickable(true);   //按钮可以点击
                countingDown = false;    //定时器重置-定时器状态
                getCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                countDownStart = 0;      //定时器重置-开始时间
            }
        });

        usernameEdit = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_edit_username", "id"));
        passwordEdit = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_edit_usernamepwd", "id"));
        TextView userProtocolView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_userprotocol", "id"));
        TextView privacyProtocolView = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_privacyprotocol", "id"));
        // Both protocol links get underlined labels through Utils.underlineText.
        userProtocolView.setText(Utils.underlineText("\u300a\u7528\u6237\u534f\u8bae\u300b"));
        privacyProtocolView.setText(Utils.underlineText("\u300a\u9690\u79c1\u4fdd\u62a4\u6307\u5f15\u300b"));
        selectedProtocolIcon = findViewById(SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_selectedprotocol", "id"));
        selectedProtocolIcon.setOnClickListener(this);

        String username, password, uid, time;
        // Without an account database, the local cache and storage permission are both required
        // before auto-login. If either is missing, a "popup" is reported. With code 3 the method
        // returns before choosing a panel; otherwise visitorReg "1" starts visitor registration
        // through switchLoginType(4), and any other value opens the phone panel.
        if (!AccountStore.accountDb.hasAccount()) {    //数据库不存在仅需判断本地存储有无账号密码：无-显示登录界面 有-自动登录
            if (!AccountStore.settings.hasValidCache(this)) {
                //上报弹登录界面
                ReportHelper.report(FyLoginActivity2.this, "popup");

                if (loginTypeCode == 3) return;
                if (TextUtils.equals(SdkPrefs.visitorReg, "1")) {
                    switchLoginType(FyLoginActivity2.this, 4);
                } else {
                    switchLoginType(FyLoginActivity2.this, 1);
                }
                return;
            }

            //双重检查存储权限
            if (!Utils.hasStoragePermission(this)) {
                //上报弹登录界面
                ReportHelper.report(FyLoginActivity2.this, "popup");

                if (loginTypeCode == 3) return;
                if (TextUtils.equals(SdkPrefs.visitorReg, "1")) {
                    switchLoginType(FyLoginActivity2.this, 4);
                } else {
                    switchLoginType(FyLoginActivity2.this, 1);
                }
                return;
            }

            //数据库不存在-读取本地账号-自动登录
            username = AccountStore.accounts.get(0);
            password = AccountStore.passwords.get(0);
            uid = AccountStore.uids.get(0);
            time = AccountStore.times.get(0);
            usernameEdit.setText(username);
            usernameEdit.setSelection(usernameEdit.getText().toString().length());
            passwordEdit.setText(password);
            // With tab code 3 the stored credentials are only prefilled and the account panel is
            // shown, so the user must press login.
            if (loginTypeCode == 3) {
                //上报弹登录界面
                ReportHelper.report(FyLoginActivity2.this, "popup");

                switchLoginType(FyLoginActivity2.this, loginTypeCode);
                return;
            }
        } else {
            //数据库存在-读取账号及在线时长
            username = AccountStore.accounts.get(0);
            password = AccountStore.passwords.get(0);
            uid = AccountStore.uids.get(0);
            time = AccountStore.times.get(0);
            SessionTimer.elapsedSeconds = Integer.parseInt(AccountStore.accountDb.getValue(AccountPrefs.sharedPrefsName, "fyonlinetime_1"));
            Log.i("fy", "---fragment-------\u7528\u6237\u5728\u7ebf\u65f6\u957f----->" + SessionTimer.elapsedSeconds);
            usernameEdit.setText(username);
            usernameEdit.setSelection(usernameEdit.getText().toString().length());
            passwordEdit.setText(password);
            if (loginTypeCode == 3) {
                //上报弹登录界面
                ReportHelper.report(FyLoginActivity2.this, "popup");

                switchLoginType(FyLoginActivity2.this, loginTypeCode);
                return;
            }
        }
        //自动登录
        login("user", username, password, "", "");
        loginView.setVisibility(View.GONE);

    }

    //显示找回密码、账号注册、协议等二级页面
    private void showFindPwdDialog(int type, String title, String url) {
        // Opens a FyFindpwdDialog with its type (1 find password, 2 account register, 4 agreement,
        // privacy or repair pages), title, URL and loginView. The login view is hidden first so
        // only the dialog shows.
        loginView.setVisibility(View.GONE);
        // The dialog style is also looked up by name, like the views.
        findPwdDialog = new FyFindpwdDialog(this, SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_MyDialog", "style"), type, title, url, loginView);
        Window window = findPwdDialog.getWindow();
        // getWindow can return null, so gravity is set only when a window exists.
        if (null != window) {
            window.setGravity(Gravity.CENTER);
        }
        findPwdDialog.show();
        // The dialog cannot be dismissed by back or by touching outside.
        findPwdDialog.setCancelable(false);
        findPwdDialog.setCanceledOnTouchOutside(false);
        findPwdDialog.show();
    }

    /**
     * Type 4 only starts visitor registration and changes no views, type 1 shows the phone panel,
     * and types 2 and 3 show the account panel; any other value does nothing. The two tab labels
     * and indicators swap highlight colours to match.
     */
    private void switchLoginType(final Context context, int type) {
        switch (type) {
            case 4: {                              //游客
                register("visitor", "", "", "", "");
                break;
            }
            case 1: {           //手机登录
                // mIsChecked is cleared right here, so the check at 378 always ends in
                // setProtocolChecked(false). Entering phone mode therefore always shows both tick
                // icons unselected.
                mIsChecked = false;
                phoneMode = true;
                phoneLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_colors"));
                phoneLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_colors"));
                userLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_black"));
                userLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_transparent"));
                loginView.setVisibility(View.VISIBLE);
                accountView.setVisibility(View.VISIBLE);
                phoneLoginView.setVisibility(View.VISIBLE);
                userLoginView.setVisibility(View.GONE);
                promptText.setText("\u672a\u6ce8\u518c\u624b\u673a\u9a8c\u8bc1\u540e\u81ea\u52a8\u767b\u5f55\u6ce8\u518c");
                // In phone mode the register entry starts visitor registration, so it follows
                // visitorReg; account mode instead follows regState.
                if (TextUtils.equals(SdkPrefs.visitorReg, "1")) {
                    accountRegisterLayout.setVisibility(View.VISIBLE);
                } else {
                    accountRegisterLayout.setVisibility(View.GONE);
                }
                registerText.setText("\u5feb\u901f\u6ce8\u518c");
                if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && mIsChecked) {
                    setProtocolChecked(true);
                } else {
                    setProtocolChecked(false);
                }
                break;
            }
            case 2:
            case 3: {//账号登录
                phoneMode = false;
                phoneLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_black"));
                phoneLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_transparent"));
                userLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_colors"));
                userLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_colors"));
                loginView.setVisibility(View.VISIBLE);
                accountView.setVisibility(View.VISIBLE);
                phoneLoginView.setVisibility(View.GONE);
                userLoginView.setVisibility(View.VISIBLE);
                // The account panel shows no prompt text.
                promptText.setText("");
                if (TextUtils.equals(SdkPrefs.regState, "1")) {
                    accountRegisterLayout.setVisibility(View.VISIBLE);
                } else {
                    accountRegisterLayout.setVisibility(View.GONE);
                }
                registerText.setText("\u8d26\u53f7\u6ce8\u518c");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置协议勾选状态
     *
     * @param isChecked 是否勾选
     */
    private void setProtocolChecked(boolean isChecked) {
        // Both tick icons, on the login-type panel and on the phone panel, are updated together so
        // they never disagree with mIsChecked.
        if (isChecked) {
            mIsChecked = true;
            loginTypeProtocolIcon.setImageResource(SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_selected", "drawable"));
            selectedProtocolIcon.setImageResource(SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_selected", "drawable"));
        } else {
            mIsChecked = false;
            loginTypeProtocolIcon.setImageResource(SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_unselected", "drawable"));
            selectedProtocolIcon.setImageResource(SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_unselected", "drawable"));
        }
    }

    /**
     * 开始获取手机短信验证码
     */
    private void startSmsCode(String phone) {
        // Delegates directly; the empty-number check happens in requestSmsCode.
        requestSmsCode(phone);
    }

    /**
     * 登录
     *
     * @param loginType 登录渠道
     * @param account   账号/手机号
     * @param pwd       密码
     * @param phone     手机登录时为手机号
     * @param code      手机登录时为验证码
     */
    private void login(String loginType, String account, String pwd, String phone, String code) {
        // Shows the loading dialog and reports "login" before sending loginAccount. The callback
        // only posts messages, so the loading dialog is dismissed later on the main looper.
        DialogManager.showLoadingDialog(this);
        //上报登录事件
        ReportHelper.report(FyLoginActivity2.this, "login");
        SdkApiRequests.getInstance().loginAccount(FyLoginActivity2.this, loginType, account, pwd, phone, code, new StringCallback() {
            @Override
            public void onFailure(int errorType, String msg) {
                // A transport failure posts 24 with errorType appended to the text.
                sendMessage(24,
                        "\u767b\u5f55\u5931\u8d25\uff0conFailure!" + errorType, messageHandler);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UserInfo userInfo = ResponseParser.parseUserInfo(response);
                        String status = userInfo.getCode();
                        // Code "0" reports success, stores the login through
                        // Utils.handleLoginSuccess and posts 5, which closes the screen. Code "-2"
                        // opens a page chosen by getTxttype and posts no message. Any other code
                        // posts 24 with the server's message.
                        if (TextUtils.equals(status, "0")) {
                            //上报登录成功并保存登录信息
                            ReportHelper.report(FyLoginActivity2.this, "loginsuc");
                            Utils.handleLoginSuccess(FyLoginActivity2.this, userInfo, AccountStore.accountDb);
                            sendMessage(5,
                                    userInfo, messageHandler);
                        } else if (TextUtils.equals(status, "-2")) {
                            //后台中返回自定义弹出框
                            Utils.openH5Page(FyLoginActivity2.this, userInfo.getTxttype());
                        } else {
                            sendMessage(24,
                                    userInfo.getMsg(), messageHandler);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON is treated like a failed login.
                        e.printStackTrace();
                        sendMessage(24,
                                "\u767b\u5f55\u5931\u8d25\uff0conFailure!", messageHandler);
                    }
                } else {
                    // A null response also sends a "fail" login message through
                    // Utils.postLoginMessage before posting 24.
                    Utils.postLoginMessage("fail",  "", "", "", "", "");
                    sendMessage(24,
                            "\u767b\u5f55\u5931\u8d25\uff0cresponse\u4e3anull!", messageHandler);
                }
            }
        });
    }

    /**
     * 获取电话验证码
     *
     * @param phone phone
     */
    public void requestSmsCode(String phone) {
        //手机号码为空，提示请输入
        if (TextUtils.isEmpty(phone)) {
            // An empty number only shows a toast; no loading dialog or request follows.
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7", false);
            return;
        }
        // The result is posted as 3 with the whole SmsCodeResult when the code is "0", and as 20
        // with text otherwise. Failure, bad JSON and a null response each post 20 with their own
        // text.
        DialogManager.showLoadingDialog(this);
        SdkApiRequests.getInstance().requestSmsCode(FyLoginActivity2.this, phone, new StringCallback() {
            @Override
            public void onFailure(int errorType, String msg) {
                sendMessage(20,
                        "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0conFailure!", messageHandler);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        SmsCodeResult holder = ResponseParser.parseSmsCode(response);
                        String status = holder.getCode();
                        if (TextUtils.equals(status, "0")) {
                            sendMessage(3,
                                    holder, messageHandler);
                        } else {
                            sendMessage(20,
                                    holder.getMsg(), messageHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessage(20,
                                "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0conFailure!", messageHandler);
                    }
                } else {
                    sendMessage(20,
                            "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0cresponse\u4e3anull!", messageHandler);
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param loginType 注册类型
     * @param account   账号/手机号
     * @param password  手机注册时为空
     * @param phone     手机注册时为手机号
     * @param code      手机注册时为验证码
     */
    public void register(String loginType, String account, String password, String phone, String code) {

        // Visitor registration is refused before any loading dialog or report when visitorReg is
        // "0"; switchLoginType(4) is only reached when visitorReg is "1".
        if (TextUtils.equals(loginType, "visitor") && TextUtils.equals(SdkPrefs.visitorReg, "0")) {
            showToast("\u7981\u6b62\u6e38\u5ba2\u6ce8\u518c", false);
            return;
        }

        DialogManager.showLoadingDialog(this);
        //上报注册事件
        ReportHelper.report(FyLoginActivity2.this, "reg");
        // loginType is the method parameter captured by the callback and decides both the success
        // path and the wording of every failure text.
        SdkApiRequests.getInstance().registerAccount(FyLoginActivity2.this, loginType, account, password, phone, code, new StringCallback() {
            @Override
            public void onFailure(int errorType, String msg) {
                if (TextUtils.equals(loginType, "visitor")) {
                    sendMessage(25,
                            "\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\uff0conFailure!" + errorType, messageHandler);
                } else {
                    sendMessage(25,
                            "\u624b\u673a\u6ce8\u518c\u767b\u5f55\u5931\u8d25\uff0conFailure!" + errorType, messageHandler);
                }
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UserInfo userInfo = ResponseParser.parseUserInfo(response);
                        String status = userInfo.getCode();
                        // A visitor success posts 4, and the handler then logs in with the
                        // returned credentials. A phone success is stored here through
                        // handleLoginSuccess and posts 5 directly, because the code already
                        // authenticated the user.
                        if (TextUtils.equals(loginType, "visitor")) {
                            if (TextUtils.equals(status, "0")) {
                                //上报注册成功
                                ReportHelper.report(FyLoginActivity2.this, "regsuc");

                                sendMessage(4,
                                        userInfo, messageHandler);
                            } else if (TextUtils.equals(status, "-2")) {
                                //后台中返回自定义弹出框
                                Utils.openH5Page(FyLoginActivity2.this, userInfo.getTxttype());
                            } else {
                                sendMessage(25,
                                        userInfo.getMsg(), messageHandler);
                            }
                        } else {
                            if (TextUtils.equals(status, "0")) {
                                //上报注册成功
                                ReportHelper.report(FyLoginActivity2.this, "regsuc");
                                Utils.handleLoginSuccess(FyLoginActivity2.this, userInfo, AccountStore.accountDb);
                                sendMessage(5,
                                        userInfo, messageHandler);
                            } else if (TextUtils.equals(status, "-2")) {
                                //后台中返回自定义弹出框
                                Utils.openH5Page(FyLoginActivity2.this, userInfo.getTxttype());
                            } else {
                                sendMessage(25,
                                        userInfo.getMsg(), messageHandler);
                            }
                        }
                    } catch (JSONException e) {
                        // Bad JSON and null responses post 25 with visitor- or phone-specific
                        // text.
                        e.printStackTrace();
                        if (TextUtils.equals(loginType, "visitor")) {
                            sendMessage(25,
                                    "\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\uff0conFailure!", messageHandler);
                        } else {
                            sendMessage(25,
                                    "\u624b\u673a\u6ce8\u518c\u767b\u5f55\u5931\u8d25\uff0conFailure!", messageHandler);
                        }
                    }
                } else {
                    if (TextUtils.equals(loginType, "visitor")) {
                        sendMessage(25,
                                "\u6e38\u5ba2\u6ce8\u518c\u5931\u8d25\uff0cresponse\u4e3anull!", messageHandler);
                    } else {
                        sendMessage(25,
                                "\u624b\u673a\u6ce8\u518c\u767b\u5f55\u5931\u8d25\uff0cresponse\u4e3anull!", messageHandler);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and compared in order; the first match wins.
        if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_rl_logintypeview_visitorlogin", "id")) {
            // The protocol check runs before the fast-click guard, so a blocked tap only shows the
            // toast.
            if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && mIsChecked == false) {
                showToast("\u8bf7\u52fe\u9009\u534f\u8bae\uff01", false);
                return;
            }
            if (Utils.isFastClick()) return;

            register("visitor", "", "", "", "");
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_rl_logintypeview_phonelogin", "id")) {
            if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && mIsChecked == false) {
                showToast("\u8bf7\u52fe\u9009\u534f\u8bae\uff01", false);
                return;
            }
            if (Utils.isFastClick()) return;

            switchLoginType(this, 1);
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_visitor_account_close", "id")) {
            if (Utils.isFastClick()) return;

            login("user", visitorAccountText.getText().toString().trim(), visitorPwdText.getText().toString().trim(), "", "");
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_phonelogin", "id")) {
            // Picking the phone tab goes through switchLoginType(1), which also clears the
            // protocol tick.
            switchLoginType(this, 1);
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_userlogin", "id")) {
            switchLoginType(this, 2);
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_usernamepwdshow", "id")) {
            //显示密码
            Utils.togglePasswordVisible(FyLoginActivity2.this, passwordEdit, pwdShowIcon);
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_forgotpwd", "id")) {
            //重置密码二级页面
            if (Utils.isFastClick()) return;
            // An empty URL shows a toast instead of opening the page.
            if (!TextUtils.isEmpty(SdkPrefs.findPwdUrl)) {
                showFindPwdDialog(1, "\u627e\u56de\u5bc6\u7801", SdkPrefs.findPwdUrl);
            } else {
                showToast("\u94fe\u63a5\u4e3a\u7a7a", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_ll_accountregister", "id")) {
            //账号注册
            if (Utils.isFastClick()) return;
            // The same entry registers a visitor in phone mode, after the protocol check, but
            // opens the account-register page in account mode.
            if (phoneMode) {//手机登录模式-游客注册
                if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && mIsChecked == false) {
                    showToast("\u8bf7\u52fe\u9009\u534f\u8bae\uff01", false);
                    return;
                }
                register("visitor", "", "", "", "");
            } else {//账号登录模式-账号注册，显示注册二级页面
                showFindPwdDialog(2, "\u8d26\u53f7\u6ce8\u518c", "");
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_userprotocol", "id")
                || v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_logintypeview_userprotocol", "id")) {
            if (Utils.isFastClick()) return;
            if (!TextUtils.isEmpty(SdkPrefs.agreementUrl)) {
                showFindPwdDialog(4, "\u7528\u6237\u534f\u8bae", SdkPrefs.agreementUrl);
            } else {
                showToast("\u94fe\u63a5\u4e3a\u7a7a", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_privacyprotocol", "id")
                || v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_logintypeview_privacyprotocol", "id")) {
            if (Utils.isFastClick()) return;
            if (!TextUtils.isEmpty(SdkPrefs.privacyGuideUrl)) {
                showFindPwdDialog(4, "\u9690\u79c1\u534f\u8bae", SdkPrefs.privacyGuideUrl);
            } else {
                showToast("\u94fe\u63a5\u4e3a\u7a7a", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_tv_accountrepair", "id")) {
            //账号修复二级页面
            showFindPwdDialog(4, "\u8d26\u53f7\u4fee\u590d", "");
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_bt_login", "id")) {
            //登录
            if (Utils.isFastClick()) return;

            // Phone login checks in order: number, code, protocol tick, then smsLoginType. For
            // example, with a code type of "2" it calls login("phone", number, "", number, code);
            // with "1" it registers the number instead.
            if (phoneMode) {//手机登录
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01", false);
                } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", false);
                } else if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && mIsChecked == false) {
                    showToast("\u8bf7\u52fe\u9009\u534f\u8bae\uff01", false);
                } else {
                    if (TextUtils.equals(smsLoginType, "1")) {
                        register("phone", phoneEdit.getText().toString().trim(), "", phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                    } else if (TextUtils.equals(smsLoginType, "2")) {
                        login("phone", phoneEdit.getText().toString().trim(), "", phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                    } else {
                        showToast("\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801\uff01", false);
                    }
                }
            } else {
                // Account login only requires both trimmed fields to be non-empty.
                if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {//账号密码登录
                    showToast("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01", false);
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", false);
                } else {
                    login("user", usernameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), "", "");
                }
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_bt_getphonecode", "id")) {
            //获取验证码
            if (Utils.isFastClick()) return;
            // The number is checked here and again inside requestSmsCode.
            if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                startSmsCode(phoneEdit.getText().toString().trim());
            } else {
                showToast("\u8bf7\u5148\u586b\u5199\u624b\u673a\u53f7\u7801\uff01", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_selectedprotocol", "id") || v.getId() == SdkPrefs.getResourceId(FyLoginActivity2.this, "fy_iv_logintypeview_selectedprotocol", "id")) {
            // Each tap flips mIsChecked and both icons together.
            if (mIsChecked) {
                setProtocolChecked(false);
            } else {
                setProtocolChecked(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: AccountStore.init and setContentView must run before initViews, which
        // reads stored accounts and finds views in the inflated layout.
        super.onCreate(savedInstanceState);
        //启用沉浸式
        Utils.setImmersiveMode(FyLoginActivity2.this, true);
        //设置获取sp的参数
        AccountStore.init(FyLoginActivity2.this);

        //设置内容显示布局
        setContentView(SdkPrefs.getResourceId(FyLoginActivity2.this, "callevo_login", "layout"));

        // Without a "type" extra the code is 2, so a stored account is logged in automatically;
        // passing 3 opens the account panel instead.
        loginTypeCode = getIntent().getIntExtra("type", 2);

        //初始化控件
        this.initViews();

    }

}
