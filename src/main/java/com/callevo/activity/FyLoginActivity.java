/*
 * Drives the SDK's login screen. On creation it restores a saved account and then either logs in
 * with it at once, opens the account-login form, or starts one-key login, falling back to the
 * phone, visitor or login-type screens when one-key login is unavailable. Every network reply
 * becomes a numbered Message on uiHandler, whose switch updates views, runs the SMS countdown,
 * shows errors and finishes the activity once a login succeeds. Visitor registration shows the new
 * credentials, saves a screenshot of them when storage permission allows, and then logs in with
 * them. Shared state lives in SdkPrefs and AccountStore statics, and onCreate must run
 * AccountStore.init, initOneKeyCallback and initViews before restoreSavedAccount uses them.
 */
package com.callevo.activity;

import app.core.adapter.AccountAdapter;
import app.analytics.AnalyticsApi;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.OnekeyLoginCallback;
import com.callevo.common.OnekeyLoginInitCallback;
import com.callevo.model.SmsCodeResult;
import com.callevo.model.UserInfo;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.AccountStore;
import com.callevo.utils.AccountPrefs;
import com.callevo.utils.DialogManager;
import com.callevo.utils.JVerificationHelper;
import com.callevo.utils.Logger;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ScreenshotHelper;
import com.callevo.utils.SessionTimer;
import com.callevo.utils.ShanyanHelper;
import com.callevo.utils.ThreadPoolManager;
import com.callevo.utils.Utils;
import com.callevo.view.FyFindpwdDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Registered as the click listener for every clickable view in initViews, so onClick tells the
 * views apart by comparing ids resolved at run time through SdkPrefs.getResourceId.
 */
public class FyLoginActivity extends FyBaseActivity implements View.OnClickListener {

    // 类变量
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout loginRootLayout;
    /**
     * These fields are static and public, so they outlive any single instance and are overwritten
     * each time initViews runs. loginRootLayout is also passed into the dialogs built by
     * showFindPwdDialog, and usernameLayout is the anchor whose on-screen rectangle sizes and
     * places the account popup.
     */
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout usernameLayout;
    /**
     * Holds the most recently created FyFindpwdDialog; each showFindPwdDialog call replaces it
     * with a new dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static FyFindpwdDialog findPwdDialog;
    /**
     * Rebuilt by initAccountPopup on every tap of the account-list icon, then shown by uiHandler
     * message 2.
     */
    private PopupWindow accountPopup;
    /**
     * Filled with usernameLayout's global visible bounds twice: when the popup is built, to set
     * its width, and again just before it is shown, to place it.
     */
    private Rect visibleRect;
    /**
     * backIcon and emptyHintText swap visibility in setBackVisible, so exactly one of them is
     * visible after that method runs.
     */
    private ImageView backIcon;
    private TextView emptyHintText;
    private LinearLayout loginTypeLayout;
    private LinearLayout visitorAccountLayout;
    private LinearLayout accountLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout userLoginLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView passwordToggleIcon;
    private ImageView accountListIcon;
    private LinearLayout accountRegisterLayout;
    private ImageView userProtocolCheck;
    private ImageView phoneProtocolCheck;
    private LinearLayout protocolLayout;
    private LinearLayout phoneProtocolLayout;
    private TextView visitorAccountText;
    private TextView visitorPwdText;
    private TextView phoneLoginTab;
    private TextView userLoginTab;
    private View phoneLoginIndicator;
    private View userLoginIndicator;
    private TextView promptText;
    private TextView accountRegisterText;
    // 1:手机登录 2:账号登录 3:账号登录弹窗 4:登录方式选择
    private int loginType = 2;
    /**
     * Created in initViews and cancelled in onDestroy. Its background thread runs
     * AccountPopupTask, which only posts message 2, so the popup itself is shown on the main
     * thread.
     */
    private Timer popupTimer;
    /**
     * Built by initOneKeyCallback before initViews runs, because restoreSavedAccount can reach
     * startOneKeyLogin, which hands this callback to the one-key helpers.
     */
    private OnekeyLoginCallback oneKeyCallback;
    /**
     * Copied from the SMS reply's type in message 3. The login button treats "1" as
     * register-then-login and "2" as plain code login. Any other value, including null before any
     * code was sent, only prompts the user to request a code first.
     */
    private String smsLoginType;
    /**
     * Volatile because the countdown worker reads it off the main thread. It is set true when a
     * code is sent and false when the countdown ends or the phone number is edited, and the false
     * value ends the worker loop.
     */
    private volatile boolean codeCountingDown = true;
    /**
     * Incremented on the main thread for each code sent. A worker keeps looping only while this
     * still equals the round number it captured, so starting a newer countdown makes older workers
     * exit.
     */
    private volatile int countdownRun = 0;
    /**
     * Touched only on the main thread, by message 19 and by the phone field's TextWatcher. It
     * counts the ticks already shown, and the button text is 60 minus this value.
     */
    private int countdownSeconds = 0;
    /**
     * Set by showLoginMode: true for the phone form (mode 1), false for the account form (modes 2
     * and 3). It decides how the login button, the register link and a failed login (message 24)
     * behave.
     */
    private boolean isPhoneLogin = false;
    /**
     * Mirrors the two check icons. setProtocolChecked is the only place that updates both icons,
     * while showLoginMode mode 1 also writes this flag directly. The gate applies only when
     * SdkPrefs.protocolRequired is "1".
     */
    private boolean protocolAccepted = false;
    /**
     * Set when the user taps the visitor panel's close button, which logs in at once.
     * autoLoginVisitorDelayed checks it so the delayed automatic login does not send a second
     * request.
     */
    private boolean userLoginPending = false;
    /**
     * Bound to the main Looper, so network callbacks and worker threads post here and every case
     * below touches views on the UI thread. The what values mean: 4 visitor registered, 3 SMS
     * sent, 19 countdown tick, 5 login done, 2 show account popup; 20, 24 and 25 carry error texts
     * in msg.obj.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Visitor registration succeeded. msg.obj is the UserInfo whose account
                // registerAccount has already saved, and this case shows its name and password on
                // the visitor panel in place of the login-type and account forms.
                case 4:
                    ReportHelper.report(FyLoginActivity.this, "regsuc_visitor");
                    DialogManager.dismissLoadingDialog();
                    AnalyticsApi.setUserId("visitor");
                    UserInfo user = (UserInfo) msg.obj;
                    // 游客账号显示登录账号格式
                    visitorAccountText.setText(user.getUname());
                    visitorPwdText.setText(user.getPassword());
                    // Only the visitor panel stays visible, so the screenshot taken below shows
                    // the new credentials.
                    loginTypeLayout.setVisibility(View.GONE);
                    visitorAccountLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    Logger.i("callevo.activity.FyLoginActivity", "注册成功：" + user.getUname());
                    ReportHelper.report(FyLoginActivity.this, "saveAccoutPic");
                    // The capture and the follow-up login run off the main thread on the cached
                    // pool. This worker needs its own Looper because it creates a Handler below.
                    ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
                        @Override
                        public void run() {
                            // Looper.prepare gives this pool thread a message queue, so new
                            // Handler() binds to it and the delayed Runnables run on this thread,
                            // not on the UI thread.
                            Looper.prepare();
                            // Without storage permission nothing is saved, and the login only
                            // waits 2.5 seconds in autoLoginVisitorDelayed. With permission, the
                            // capture waits 1000 ms first.
                            if (Utils.hasStoragePermission(FyLoginActivity.this)) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // A null bitmap means the capture failed; the code then
                                        // falls back to the same delayed login used when
                                        // permission is missing.
                                        Bitmap imageBitmap = ScreenshotHelper.captureActivity(FyLoginActivity.this);
                                        // 工具类-保存图片到相册
                                        if (imageBitmap != null) {
                                            // Only onSuccess is overridden, so after a saved
                                            // screenshot the login starts from that callback. It
                                            // reads the credentials back from the panel's text
                                            // views rather than from the UserInfo.
                                            ScreenshotHelper.saveBitmap(FyLoginActivity.this, imageBitmap, 0, new ApiListenerInfo() {
                                                @Override
                                                public void onSuccess(Object info) {
                                                    String account = visitorAccountText.getText().toString().trim();
                                                    String password = visitorPwdText.getText().toString().trim();
                                                    loginWithAccount("user", account, password, "", "");
                                                }
                                            });
                                        } else {
                                            Log.i("fy", "Screenshot failed！imageBitmap is null");
                                            autoLoginVisitorDelayed();
                                        }
                                    }
                                }, 1000);
                            } else {
                                Log.i("fy", "You don't have permission to save photos");
                                autoLoginVisitorDelayed();
                            }
                            // Looper.loop blocks here and processes the delayed posts queued above
                            // for as long as the loop runs.
                            Looper.loop();
                        }
                    });
                    break;
                // The SMS request succeeded: the loading dialog is dismissed, the server message
                // is shown and its type is kept for the login button.
                case 3:
                    DialogManager.dismissLoadingDialog();
                    SmsCodeResult holder = (SmsCodeResult) msg.obj;
                    showToast(holder.getMsg(), false);

                    smsLoginType = holder.getType();

                    //发送短信成功，显示倒计时60秒，不可点击
                    codeCountingDown = true;
                    // This round's number is captured before the worker starts. Any later round
                    // increments countdownRun, and this worker's while test then fails.
                    final int round = ++countdownRun;
                    // The button stays unclickable until message 19 counts down to zero or the
                    // phone field changes.
                    getCodeButton.setClickable(false);
                    getCodeButton.setText("60秒");
                    // The worker posts a tick (message 19) about every 900 ms until
                    // codeCountingDown is cleared or a newer round starts. All display arithmetic
                    // happens in case 19 on the main thread.
                    ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
                        @Override
                        public void run() {
                            while (codeCountingDown && round == countdownRun) {
                                uiHandler.sendEmptyMessage(19);
                                try {
                                    // Only a thread interruption cuts the sleep short; the stack
                                    // trace is printed and the loop goes on to its next test.
                                    Thread.sleep(900);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                // Registration error text, visitor or phone, from registerAccount: the loader is
                // dismissed and the text is shown and logged.
                case 25:
                    DialogManager.dismissLoadingDialog();
                    showToast((String) msg.obj, false);
                    Logger.e("callevo.activity.FyLoginActivity", (String) msg.obj);
                    break;
                // Countdown tick. countdownSeconds starts at 0, so the first tick shows "60秒" and
                // moves the counter to 1, and the ticks show 60, 59 … 1. On the 61st tick 60 - 60
                // is 0, which re-enables the button, clears codeCountingDown and resets the
                // counter, about 61 × 0.9 ≈ 55 seconds after sending.
                case 19:
                    if ((60 - countdownSeconds) == 0) {
                        getCodeButton.setClickable(true);
                        codeCountingDown = false;
                        getCodeButton.setText("获取验证码");
                        countdownSeconds = 0;
                    } else {
                        getCodeButton.setText((60 - countdownSeconds) + "秒");
                        countdownSeconds++;
                    }
                    break;
                // A login or phone registration succeeded. Utils.handleLoginSuccess already ran in
                // the network callback, so this case only records phone-registration analytics and
                // closes the screen.
                case 5:
                    Logger.i("callevo.activity.FyLoginActivity", "登录成功");
                    // Only a phone login made after an SMS reply of type "1" is counted as a new
                    // phone registration.
                    if (isPhoneLogin && TextUtils.equals(smsLoginType, "1")) {
                        //快速注册功能后、用户登录统计
                        AnalyticsApi.setUserId("mobile");
                        ReportHelper.report(FyLoginActivity.this, "regsuc_phone");
                    }
                    DialogManager.dismissLoadingDialog();
                    // Finishing the activity is the single exit in this class after a successful
                    // login.
                    FyLoginActivity.this.finish();
                    break;
                // SMS request error from requestSmsCode. It is shown and logged, and the countdown
                // state is left unchanged.
                case 20:
                    DialogManager.dismissLoadingDialog();
                    String msgText = (String) msg.obj;
                    Logger.e("callevo.activity.FyLoginActivity", msgText);
                    showToast(msgText, false);
                    break;
                // Login failure from doLogin. After the toast the matching form reopens: the phone
                // form (mode 1) if the last form was phone login, otherwise the account form (mode
                // 3). This also brings back a root layout that was hidden for an automatic login.
                case 24:
                    DialogManager.dismissLoadingDialog();
                    showToast((String) msg.obj, false);
                    if (isPhoneLogin) {
                        showLoginMode(FyLoginActivity.this, 1);
                    } else {
                        showLoginMode(FyLoginActivity.this, 3);
                    }
                    ReportHelper.report(FyLoginActivity.this, "popup");
                    Logger.e("callevo.activity.FyLoginActivity", (String) msg.obj);
                    break;
                // Shows the account popup just below the username row. For bounds left 40, right
                // 680, top 200, bottom 300: centerX 360 minus half width 320 gives x 40, and
                // centerY 250 plus half height 50 gives y 300, the row's bottom-left corner.
                case 2:
                    usernameLayout.getGlobalVisibleRect(visibleRect);
                    int left = visibleRect.centerX() - (visibleRect.width() / 2);
                    int top = visibleRect.centerY() + (visibleRect.height() / 2);
                    accountPopup.showAtLocation(accountLayout, Gravity.NO_GRAVITY, left, top);
                    break;
            }
        }
    };

    /**
     * Chooses the first screen. A saved account in accountDb, or failing that a valid file cache
     * plus storage permission, supplies the first entries of AccountStore's lists. Then loginType
     * 3 opens the account form, a non-empty username and password log in straight away with the
     * root layout hidden, and otherwise one-key login starts with fallback 1. With no account
     * source at all, one-key login starts with fallback 2.
     */
    private void restoreSavedAccount() {
        String username = "";
        String password = "";
        // Both branches read index 0 of AccountStore's parallel lists, each guarded against null
        // or empty, so missing entries leave the empty-string defaults.
        if (AccountStore.accountDb.hasAccount()) {
            // 有历史登录
            if (AccountStore.accounts != null && AccountStore.accounts.size() > 0) {
                username = AccountStore.accounts.get(0);
            }
            if (AccountStore.passwords != null && AccountStore.passwords.size() > 0) {
                password = AccountStore.passwords.get(0);
            }
            String uid = "";
            if (AccountStore.uids != null && AccountStore.uids.size() > 0) {
                uid = AccountStore.uids.get(0);
            }
            String logintype = "";
            if (AccountStore.times != null && AccountStore.times.size() > 0) {
                logintype = AccountStore.times.get(0);
            }
            // Restores the stored online time into SessionTimer. The stored string must parse as
            // an integer, since Integer.parseInt throws NumberFormatException otherwise.
            SessionTimer.elapsedSeconds = Integer.parseInt(AccountStore.accountDb.getValue(AccountPrefs.sharedPrefsName, "fyonlinetime_1"));
            Log.i("fy", "---fragment-------用户在线时长----->" + SessionTimer.elapsedSeconds);
            Log.i("fy", "Account-Seference：" + username);
            usernameEdit.setText(username);
            // Puts the cursor after the restored username.
            usernameEdit.setSelection(usernameEdit.getText().toString().length());
            passwordEdit.setText(password);
            if (loginType == 3) {
                ReportHelper.report(FyLoginActivity.this, "popup");
                showLoginMode(FyLoginActivity.this, loginType);
            } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // An automatic login hides the whole form; if it fails, message 24 makes the form
                // visible again through showLoginMode.
                loginWithAccount("user", username, password, "", "");
                loginRootLayout.setVisibility(View.GONE);
            } else {
                ReportHelper.report(FyLoginActivity.this, "popup");
                tryOneKeyLogin(1);
            }
        } else {
            // The file cache is used only when storage permission is also granted. Only the
            // accountDb path restores the online time.
            if (AccountStore.settings.hasValidCache(FyLoginActivity.this) && Utils.hasStoragePermission(FyLoginActivity.this)) {
                // 查找文件历史登录
                if (AccountStore.accounts != null && AccountStore.accounts.size() > 0) {
                    username = AccountStore.accounts.get(0);
                }
                if (AccountStore.passwords != null && AccountStore.passwords.size() > 0) {
                    password = AccountStore.passwords.get(0);
                }
                String uid = "";
                if (AccountStore.uids != null && AccountStore.uids.size() > 0) {
                    uid = AccountStore.uids.get(0);
                }
                String logintype = "";
                if (AccountStore.times != null && AccountStore.times.size() > 0) {
                    logintype = AccountStore.times.get(0);
                }
                Log.i("fy", "Account-File：" + username);
                usernameEdit.setText(username);
                usernameEdit.setSelection(usernameEdit.getText().toString().length());
                passwordEdit.setText(password);
                if (loginType == 3) {
                    ReportHelper.report(FyLoginActivity.this, "popup");
                    showLoginMode(FyLoginActivity.this, loginType);
                } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    loginWithAccount("user", username, password, "", "");
                    loginRootLayout.setVisibility(View.GONE);
                } else {
                    ReportHelper.report(FyLoginActivity.this, "popup");
                    tryOneKeyLogin(1);
                }
            } else {
                ReportHelper.report(FyLoginActivity.this, "popup");
                // Fallback 2 differs from fallback 1: handleLoginFallback checks loginType 3 and
                // the visitor-registration switch for it.
                tryOneKeyLogin(2);
            }
        }
    }

    /**
     * Hides the login form and shows a non-cancelable, centered FyFindpwdDialog with the given
     * type, title and content, passing the root layout to it. Callers pass 1 for find password, 2
     * for account registration and 4 for the agreements and account repair.
     */
    private void showFindPwdDialog(int type, String title, String content) {
        loginRootLayout.setVisibility(View.GONE);
        findPwdDialog = new FyFindpwdDialog(this,
                SdkPrefs.getResourceId(this, "callevo_MyDialog", "style"),
                type, title, content, loginRootLayout);
        final Window window = findPwdDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        findPwdDialog.show();
        findPwdDialog.setCancelable(false);
        findPwdDialog.setCanceledOnTouchOutside(false);
        findPwdDialog.show();
    }

    /**
     * Switches the form. Modes 2 and 3 show the account tab and return without an analytics
     * report. Mode 1 shows the phone tab and reports "pop_phone", and mode 4 shows only the
     * login-type chooser and reports "pop_visitor". Any other value changes nothing.
     */
    private void showLoginMode(Context context, int type) {
        String action;
        switch (type) {
            case 2:
            case 3: {
                isPhoneLogin = false;
                // The active tab gets the "callevo_colors" text and indicator; the inactive tab
                // gets black text and a transparent indicator.
                phoneLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_black"));
                phoneLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_transparent"));
                userLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_colors"));
                userLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_colors"));
                loginRootLayout.setVisibility(View.VISIBLE);
                loginTypeLayout.setVisibility(View.GONE);
                visitorAccountLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.GONE);
                userLoginLayout.setVisibility(View.VISIBLE);
                promptText.setText("");
                // The account form's register link depends on SdkPrefs.regState, while the phone
                // form's quick-register link below depends on visitorReg.
                if (TextUtils.equals(SdkPrefs.regState, "1")) {
                    accountRegisterLayout.setVisibility(View.VISIBLE);
                } else {
                    accountRegisterLayout.setVisibility(View.GONE);
                }
                accountRegisterText.setText("账号注册");
                return;
            }
            case 1: {
                // Mode 1 resets the protocol choice from protocolPrechecked each time it opens, so
                // an earlier tick by the user is replaced by that setting.
                if (TextUtils.equals(SdkPrefs.protocolPrechecked, "1")) {
                    protocolAccepted = true;
                } else {
                    protocolAccepted = false;
                }
                isPhoneLogin = true;
                phoneLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_colors"));
                phoneLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_colors"));
                userLoginTab.setTextColor(SdkPrefs.getColor(context, "callevo_black"));
                userLoginIndicator.setBackgroundColor(SdkPrefs.getColor(context, "callevo_transparent"));
                loginRootLayout.setVisibility(View.VISIBLE);
                loginTypeLayout.setVisibility(View.GONE);
                visitorAccountLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                userLoginLayout.setVisibility(View.GONE);
                promptText.setText("未注册手机验证后自动登录注册");
                if (TextUtils.equals(SdkPrefs.visitorReg, "1")) {
                    accountRegisterLayout.setVisibility(View.VISIBLE);
                } else {
                    accountRegisterLayout.setVisibility(View.GONE);
                }
                accountRegisterText.setText("快速注册");
                // The icons end up ticked only when protocolRequired is "1" and the preset was
                // "1". In every other case setProtocolChecked(false) also clears protocolAccepted,
                // which matters only when the gate is on.
                if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && protocolAccepted) {
                    setProtocolChecked(true);
                } else {
                    setProtocolChecked(false);
                }
                action = "pop_phone";
                break;
            }
            // Mode 4 leaves isPhoneLogin and the tab colors as they were and hides the account
            // form entirely.
            case 4: {
                loginRootLayout.setVisibility(View.VISIBLE);
                loginTypeLayout.setVisibility(View.VISIBLE);
                visitorAccountLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                action = "pop_visitor";
                break;
            }
            default:
                return;
        }
        ReportHelper.report(FyLoginActivity.this, action);
    }

    /**
     * A visible back icon lets the user return to one-key login through onClick; the empty hint
     * takes its place while the one-key page owns the screen.
     */
    private void setBackVisible(boolean visible) {
        if (visible) {
            backIcon.setVisibility(View.VISIBLE);
            emptyHintText.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends every kind of login through one request: type "user" with username and password,
     * "phone" with phone and code, or "clicklogin" with a one-key token. Code "0" saves the
     * session via Utils.handleLoginSuccess and posts message 5, and "-2" opens an H5 page named by
     * txttype. Every other code, a parse error, a null response or a network failure posts message
     * 24 with a text.
     */
    private void doLogin(String type, String username, String password, String phone, String code, String clickLoginToken) {
        DialogManager.showLoadingDialog(FyLoginActivity.this);
        ReportHelper.report(FyLoginActivity.this, "login");
        SdkApiRequests.getInstance().loginWithToken(this, type, username, password, phone, code, clickLoginToken, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UserInfo user = ResponseParser.parseUserInfo(response);
                        if (TextUtils.equals(user.getCode(), "0")) {
                            ReportHelper.report(FyLoginActivity.this, "loginsuc");
                            // A non-empty token marks a one-key login, which gets its own success
                            // and failure reports alongside the generic ones.
                            if (clickLoginToken != null && !clickLoginToken.isEmpty()) {
                                ReportHelper.report(FyLoginActivity.this, "clicklogin_suc");
                            }
                            Utils.handleLoginSuccess(FyLoginActivity.this, user, AccountStore.accountDb);
                            sendMessage(5, user, uiHandler);
                        } else if (TextUtils.equals(user.getCode(), "-2")) {
                            Utils.openH5Page(FyLoginActivity.this, user.getTxttype());
                        } else {
                            if (clickLoginToken != null && !clickLoginToken.isEmpty()) {
                                ReportHelper.report(FyLoginActivity.this, "clicklogin_fail");
                            }
                            sendMessage(24, user.getMsg(), uiHandler);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (clickLoginToken != null && !clickLoginToken.isEmpty()) {
                            ReportHelper.report(FyLoginActivity.this, "clicklogin_fail");
                        }
                        sendMessage(24, "登录失败，onFailure!", uiHandler);
                    }
                } else {
                    // Only the null-response path calls Utils.postLoginMessage with "fail"; the
                    // other failure paths report through message 24 alone.
                    Utils.postLoginMessage("fail", "", "", "", "", "");
                    if (clickLoginToken != null && !clickLoginToken.isEmpty()) {
                        ReportHelper.report(FyLoginActivity.this, "clicklogin_fail");
                    }
                    sendMessage(24, "登录失败，response为null!", uiHandler);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (clickLoginToken != null && !clickLoginToken.isEmpty()) {
                    ReportHelper.report(FyLoginActivity.this, "clicklogin_fail");
                }
                sendMessage(24, "登录失败，onFailure!" + errorCode, uiHandler);
            }
        });
    }

    //设置协议勾选状态
    private void setProtocolChecked(boolean checked) {
        // The account-form and phone-form icons always show the same state, and protocolAccepted
        // follows them.
        if (checked) {
            userProtocolCheck.setImageResource(SdkPrefs.getResourceId(this, "callevo_selected", "drawable"));
            phoneProtocolCheck.setImageResource(SdkPrefs.getResourceId(this, "callevo_selected", "drawable"));
            protocolAccepted = true;
        } else {
            userProtocolCheck.setImageResource(SdkPrefs.getResourceId(this, "callevo_unselected", "drawable"));
            phoneProtocolCheck.setImageResource(SdkPrefs.getResourceId(this, "callevo_unselected", "drawable"));
            protocolAccepted = false;
        }
    }

    /**
     * Builds a popup listing AccountStore.accounts, as wide as usernameLayout's visible bounds at
     * build time. Picking row n fills the username and password from index n of the accounts and
     * passwords lists and sets SdkPrefs.agreeUrl from uids at n, so those lists must stay aligned
     * by index.
     */
    private void initAccountPopup() {
        visibleRect = new Rect();
        usernameLayout.getGlobalVisibleRect(visibleRect);
        // 加载弹出框的布局
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(SdkPrefs.getResourceId(this, "callevo_popwindow", "layout"), null);
        // Any touch on the content view dismisses the popup, and returning false lets the list
        // still receive the touch.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
                return false;
            }
        });
        // PopupWindow初始化
        accountPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 初始弹出框内容
        ListView listView = contentView.findViewById(SdkPrefs.getResourceId(this, "poplist", "id"));
        final AccountAdapter adapter = new AccountAdapter(this, AccountStore.accounts, usernameEdit, accountPopup, AccountStore.accountDb, AccountStore.settings);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                usernameEdit.setText(AccountStore.accounts.get(position));
                passwordEdit.setText(AccountStore.passwords.get(position));
                SdkPrefs.agreeUrl = AccountStore.uids.get(position);
                accountPopup.dismiss();
            }
        });
        // 设置PopupWindow可获得焦点
        accountPopup.setFocusable(true);
        // 设置PopupWindow弹出窗体的动画效果
        accountPopup.setAnimationStyle(SdkPrefs.getResourceId(this, "callevo_popwindowaccountlist", "style"));
        // setWidth 与edittext同宽
        accountPopup.setWidth(visibleRect.width());
    }

    //发起一键登录流程
    private void tryOneKeyLogin(int fallbackType) {
        //未启用一键登录时直接降级处理
        if ("0".equals(SdkPrefs.oneKeyType)) {
            // A oneKeyType of "0" means one-key login is switched off, so the fallback screen is
            // chosen at once.
            handleLoginFallback(fallbackType);
            return;
        }
        // State 0 means initialized, a positive value means still initializing, and a negative
        // value means unavailable. This method and its timeout both read and write the state under
        // the SdkPrefs.class lock.
        synchronized (SdkPrefs.class) {
            if (SdkPrefs.oneKeyState == 0) {
                //已初始化
                startOneKeyLogin();
            } else if (SdkPrefs.oneKeyState > 0) {
                //初始化中
                SdkPrefs.oneKeyState = 3;
                // While initialization runs, the state is set to 3 and this callback is registered
                // with the helper that matches oneKeyType ("1" JVerificationHelper, "2"
                // ShanyanHelper). Success opens the one-key page and failure takes the fallback;
                // both first dismiss the loading dialog.
                OnekeyLoginInitCallback onekeyLoginInitCallback = new OnekeyLoginInitCallback() {
                    @Override
                    public void success() {
                        //执行成功回调
                        DialogManager.dismissLoadingDialog();
                        startOneKeyLogin();
                    }

                    @Override
                    public void failed() {
                        //执行失败回调
                        DialogManager.dismissLoadingDialog();
                        handleLoginFallback(fallbackType);
                    }
                };
                if (SdkPrefs.oneKeyType.equals("1")) {
                    JVerificationHelper.initCallback = onekeyLoginInitCallback;
                } else if (SdkPrefs.oneKeyType.equals("2")) {
                    ShanyanHelper.callback = onekeyLoginInitCallback;
                }
                // The form is hidden and a loader shown while waiting, so either a callback or the
                // timeout below must bring a screen back.
                loginRootLayout.setVisibility(View.GONE);
                DialogManager.showLoadingDialog(FyLoginActivity.this);
                // After 3000 ms, if initialization is still running, the state becomes 4, both
                // callback fields are cleared so a late result does nothing, and the fallback
                // runs. If it has ended but this callback is still registered in either helper, no
                // answer arrived, so the fallback also runs. Otherwise the callback was consumed
                // and has already run, and only the loader is dismissed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        synchronized (SdkPrefs.class) {
                            if (SdkPrefs.oneKeyState > 0) {
                                //3秒后仍未初始化完成，迟到的回调不再打开一键登录
                                SdkPrefs.oneKeyState = 4;
                                JVerificationHelper.initCallback = null;
                                ShanyanHelper.callback = null;
                                DialogManager.dismissLoadingDialog();
                                handleLoginFallback(fallbackType);
                            } else if (JVerificationHelper.initCallback == onekeyLoginInitCallback
                                    || ShanyanHelper.callback == onekeyLoginInitCallback) {
                                // Init ended without answering the wait.
                                DialogManager.dismissLoadingDialog();
                                handleLoginFallback(fallbackType);
                            } else {
                                // Init answered in time: its success or failed callback has already run.
                                DialogManager.dismissLoadingDialog();
                            }
                        }
                    }
                }, 3000);
            } else {
                // A negative state means one-key login is unavailable, so the fallback is used
                // directly.
                handleLoginFallback(fallbackType);
            }
        }
    }

    /**
     * Looks up every view through runtime resource ids, wires clicks to onClick, and sets the
     * initial protocol and visibility state. It must run after setContentView and before
     * restoreSavedAccount.
     */
    private void initViews() {
        //基础界面初始化
        loginRootLayout = findViewById(SdkPrefs.getResourceId(this, "fy_rl_loginview", "id"));
        loginRootLayout.setVisibility(View.VISIBLE);
        usernameLayout = findViewById(SdkPrefs.getResourceId(this, "fy_rl_username", "id"));
        loginTypeLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_logintype_view", "id"));
        visitorAccountLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_visitor_account_view", "id"));
        accountLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_accountview", "id"));
        protocolLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_logintypeview_protocol", "id"));
        phoneProtocolLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_phoneloginview_protocol", "id"));
        //是否显示协议勾选
        if (TextUtils.equals(SdkPrefs.protocolRequired, "1")) {
            // The protocol rows on the login-type chooser and on the phone form appear only when
            // the check is required.
            protocolLayout.setVisibility(View.VISIBLE);
            phoneProtocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
            phoneProtocolLayout.setVisibility(View.GONE);
        }
        //登录模式界面初始化
        findViewById(SdkPrefs.getResourceId(this, "fy_rl_logintypeview_visitorlogin", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_rl_logintypeview_phonelogin", "id")).setOnClickListener(this);
        userProtocolCheck = findViewById(SdkPrefs.getResourceId(this, "fy_iv_logintypeview_selectedprotocol", "id"));
        userProtocolCheck.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_tv_logintypeview_userprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")).setOnClickListener(this);
        //游客账号界面初始化
        findViewById(SdkPrefs.getResourceId(this, "fy_iv_visitor_account_close", "id")).setOnClickListener(this);
        visitorAccountText = findViewById(SdkPrefs.getResourceId(this, "fy_tv_visitor_account", "id"));
        visitorPwdText = findViewById(SdkPrefs.getResourceId(this, "fy_tv_visitor_pwd", "id"));
        //账号登录界面初始化
        phoneLoginTab = findViewById(SdkPrefs.getResourceId(this, "fy_tv_phonelogin", "id"));
        userLoginTab = findViewById(SdkPrefs.getResourceId(this, "fy_tv_userlogin", "id"));
        phoneLoginIndicator = findViewById(SdkPrefs.getResourceId(this, "fy_v_phonelogin", "id"));
        userLoginIndicator = findViewById(SdkPrefs.getResourceId(this, "fy_v_userlogin", "id"));
        backIcon = findViewById(SdkPrefs.getResourceId(this, "fy_ll_back", "id"));
        backIcon.setOnClickListener(this);
        emptyHintText = findViewById(SdkPrefs.getResourceId(this, "fy_tv_empty", "id"));
        phoneLoginLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_phonelogin_view", "id"));
        userLoginLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_userlogin_view", "id"));
        promptText = findViewById(SdkPrefs.getResourceId(this, "fy_tv_prompt", "id"));
        accountRegisterText = findViewById(SdkPrefs.getResourceId(this, "fy_tv_accountregister", "id"));
        findViewById(SdkPrefs.getResourceId(this, "fy_ll_phonelogin", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_ll_userlogin", "id")).setOnClickListener(this);
        passwordToggleIcon = findViewById(SdkPrefs.getResourceId(this, "fy_iv_usernamepwdshow", "id"));
        passwordToggleIcon.setOnClickListener(this);
        accountListIcon = findViewById(SdkPrefs.getResourceId(this, "fy_iv_accountlist", "id"));
        accountListIcon.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_ll_forgotpwd", "id")).setOnClickListener(this);
        TextView accountRepair = findViewById(SdkPrefs.getResourceId(this, "fy_tv_accountrepair", "id"));
        accountRepair.setOnClickListener(this);
        // The account-repair link gets a listener but starts hidden.
        accountRepair.setVisibility(View.GONE);
        accountRegisterLayout = findViewById(SdkPrefs.getResourceId(this, "fy_ll_accountregister", "id"));
        accountRegisterLayout.setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_tv_userprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_tv_privacyprotocol", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_bt_login", "id")).setOnClickListener(this);
        //验证码登录界面初始化
        phoneEdit = findViewById(SdkPrefs.getResourceId(this, "fy_edit_phone", "id"));
        codeEdit = findViewById(SdkPrefs.getResourceId(this, "fy_edit_code", "id"));
        getCodeButton = findViewById(SdkPrefs.getResourceId(this, "fy_bt_getphonecode", "id"));
        getCodeButton.setOnClickListener(this);
        // Any edit of the phone number cancels a running countdown: clearing codeCountingDown
        // stops the worker, and the button goes back to a clickable "获取验证码" with the counter at 0.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getCodeButton.setClickable(true);
                codeCountingDown = false;
                getCodeButton.setText("获取验证码");
                countdownSeconds = 0;
            }
        });
        //账号密码登录界面初始化
        usernameEdit = findViewById(SdkPrefs.getResourceId(this, "fy_edit_username", "id"));
        passwordEdit = findViewById(SdkPrefs.getResourceId(this, "fy_edit_usernamepwd", "id"));
        TextView userProtocol = findViewById(SdkPrefs.getResourceId(this, "fy_tv_userprotocol", "id"));
        TextView privacyProtocol = findViewById(SdkPrefs.getResourceId(this, "fy_tv_privacyprotocol", "id"));
        userProtocol.setText(Utils.underlineText("《用户协议》"));
        privacyProtocol.setText(Utils.underlineText("《隐私保护指引》"));
        phoneProtocolCheck = findViewById(SdkPrefs.getResourceId(this, "fy_iv_selectedprotocol", "id"));
        phoneProtocolCheck.setOnClickListener(this);
        //设置协议状态
        if (TextUtils.equals(SdkPrefs.protocolPrechecked, "1")) {
            // The initial check state comes from protocolPrechecked, whether or not the check is
            // required.
            setProtocolChecked(true);
        } else {
            setProtocolChecked(false);
        }
        // The timer's thread only runs AccountPopupTask; onDestroy cancels it.
        popupTimer = new Timer();
    }

    /**
     * Thin wrapper; requestSmsCode does the empty check and the request.
     */
    private void startSmsCode(String phone) {
        requestSmsCode(phone);
    }

    /**
     * Hides the form and the back icon, then opens the provider's authorisation page, whose
     * results arrive in oneKeyCallback. For a oneKeyType other than "1" or "2", only the hiding
     * happens.
     */
    private void startOneKeyLogin() {
        //显示一键登录授权页面
        loginRootLayout.setVisibility(View.GONE);
        setBackVisible(false);
        if (SdkPrefs.oneKeyType.equals("1")) {
            JVerificationHelper.loginAuth(this, oneKeyCallback);
        } else if (SdkPrefs.oneKeyType.equals("2")) {
            ShanyanHelper.login(this, oneKeyCallback);
        }
    }

    /**
     * Logs in 2.5 seconds later with the visitor credentials shown on the panel, unless the user
     * has already pressed the panel's close button, which makes the same login. The Handler binds
     * to the calling thread's Looper, here the screenshot worker's.
     */
    private void autoLoginVisitorDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (userLoginPending) {
                    return;
                }
                String account = visitorAccountText.getText().toString().trim();
                String pwd = visitorPwdText.getText().toString().trim();
                loginWithAccount("user", account, pwd, "", "");
            }
        }, 2500);
    }

    /**
     * Runs on popupTimer's thread and only posts message 2, so the popup is placed and shown on
     * the main thread.
     */
    private class AccountPopupTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            uiHandler.sendMessage(message);
        }
    }

    //初始化一键登录回调
    private void initOneKeyCallback() {
        // Each callback first makes the root layout visible again, because startOneKeyLogin hid
        // it. A successful login passes its token to loginWithToken.
        oneKeyCallback = new OnekeyLoginCallback() {
            // 一键登录成功的回调
            @Override
            public void loginSuccess(String code) {
                loginWithToken(code);
            }

            //一键登录失败回调
            @Override
            public void loginFailed(String msg, int code) {
                loginRootLayout.setVisibility(View.VISIBLE);
                // Failure code 6002 only restores the root layout, with no toast or fallback
                // screen. Any other code shows a toast, then registers a visitor when autoVisitor
                // is "1" or opens the login-type chooser.
                if (6002 != code) {
                    Logger.w("callevo.activity.FyLoginActivity", "一键登录失败：" + code + ", " + msg);
                    Toast.makeText(FyLoginActivity.this, "服务开小差，请稍后重试或选择其它方式登录", Toast.LENGTH_LONG).show();
                    if ("1".equals(SdkPrefs.autoVisitor)) {
                        registerAccount("visitor", "", "", "", "");
                    } else {
                        showLoginMode(FyLoginActivity.this, 4);
                    }
                }
            }

            // 点击账号登录回调
            @Override
            public void accountLogin() {
                loginRootLayout.setVisibility(View.VISIBLE);
                // The account and switch-number choices show the back icon, so onClick can return
                // to one-key login.
                setBackVisible(true);
                showLoginMode(FyLoginActivity.this, 3);
            }

            // 点击游客登录回调
            @Override
            public void visitorLogin() {
                loginRootLayout.setVisibility(View.VISIBLE);
                registerAccount("visitor", "", "", "", "");
            }

            // 切换号码回调
            @Override
            public void othernumber() {
                loginRootLayout.setVisibility(View.VISIBLE);
                setBackVisible(true);
                showLoginMode(FyLoginActivity.this, 1);
            }
        };
    }

    //降级处理
    public void handleLoginFallback(int fallbackType) {
        // With autoVisitor "1", a visitor account is registered whatever fallbackType is.
        // Otherwise 1 opens the login-type chooser, and 2 does nothing when loginType is 3, opens
        // the phone form when visitorReg is not "1", and else opens the chooser. Other values do
        // nothing.
        if ("1".equals(SdkPrefs.autoVisitor)) {
            registerAccount("visitor", "", "", "", "");
        } else {
            switch (fallbackType) {
                case 1:
                    showLoginMode(FyLoginActivity.this, 4);
                    break;
                case 2:
                    if (loginType == 3) {
                        break;
                    }
                    if (!TextUtils.equals(SdkPrefs.visitorReg, "1")) {
                        showLoginMode(FyLoginActivity.this, 1);
                        break;
                    }
                    showLoginMode(FyLoginActivity.this, 4);
                    break;
            }
        }
    }

    /**
     * An empty number only shows a toast. Reply code "0" posts message 3, which records the type
     * and starts the countdown. Any other code, a parse error, a null response or a network
     * failure posts message 20.
     */
    public void requestSmsCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号", false);
            return;
        }
        DialogManager.showLoadingDialog(FyLoginActivity.this);
        SdkApiRequests.getInstance().requestSmsCode(this, phone, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        SmsCodeResult holder = ResponseParser.parseSmsCode(response);
                        if (TextUtils.equals(holder.getCode(), "0")) {
                            sendMessage(3, holder, uiHandler);
                        } else {
                            sendMessage(20, holder.getMsg(), uiHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessage(20, "获取验证码失败，onFailure!", uiHandler);
                    }
                } else {
                    sendMessage(20, "获取验证码失败，response为null!", uiHandler);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                sendMessage(20, "获取验证码失败，onFailure!", uiHandler);
            }
        });
    }

    /**
     * Registers a visitor ("visitor") or a phone number ("phone"), with the loading dialog showing
     * until a message below dismisses it.
     */
    public void registerAccount(String regType, String username, String password, String phone, String code) {
        // Only a visitorReg of exactly "0" blocks visitor registration; phone registration is
        // never blocked here.
        if (TextUtils.equals(regType, "visitor") && TextUtils.equals(SdkPrefs.visitorReg, "0")) {
            showToast("禁止游客注册", false);
            return;
        }
        DialogManager.showLoadingDialog(FyLoginActivity.this);
        ReportHelper.report(FyLoginActivity.this, "reg");
        SdkApiRequests.getInstance().registerAccount(this, regType, username, password, phone, code, new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UserInfo user = ResponseParser.parseUserInfo(response);
                        // A visitor success saves the account with the current online time and
                        // posts message 4, which shows the credentials and logs in later. A phone
                        // success goes through Utils.handleLoginSuccess and message 5 directly.
                        // Code "-2" opens an H5 page, and every failure posts message 25 with a
                        // text naming the registration kind.
                        if (TextUtils.equals(regType, "visitor")) {
                            if (TextUtils.equals(user.getCode(), "0")) {
                                ReportHelper.report(FyLoginActivity.this, "regsuc");
                                AccountStore.accountDb.saveAccount(user.getUname(), user.getPassword(), user.getUid(), user.getTime(), "" + SessionTimer.elapsedSeconds);
                                sendMessage(4, user, uiHandler);
                            } else if (TextUtils.equals(user.getCode(), "-2")) {
                                Utils.openH5Page(FyLoginActivity.this, user.getTxttype());
                            } else {
                                sendMessage(25, user.getMsg(), uiHandler);
                            }
                        } else {
                            if (TextUtils.equals(user.getCode(), "0")) {
                                ReportHelper.report(FyLoginActivity.this, "regsuc");
                                Utils.handleLoginSuccess(FyLoginActivity.this, user, AccountStore.accountDb);
                                sendMessage(5, user, uiHandler);
                            } else if (TextUtils.equals(user.getCode(), "-2")) {
                                Utils.openH5Page(FyLoginActivity.this, user.getTxttype());
                            } else {
                                sendMessage(25, user.getMsg(), uiHandler);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (TextUtils.equals(regType, "visitor")) {
                            sendMessage(25, "游客注册失败，onFailure!", uiHandler);
                        } else {
                            sendMessage(25, "手机注册登录失败，onFailure!", uiHandler);
                        }
                    }

                } else {
                    if (TextUtils.equals(regType, "visitor")) {
                        sendMessage(25, "游客注册失败，response为null!", uiHandler);
                    } else {
                        sendMessage(25, "手机注册登录失败，response为null!", uiHandler);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (TextUtils.equals(regType, "visitor")) {
                    sendMessage(25, "游客注册失败，onFailure!" + errorCode, uiHandler);
                } else {
                    sendMessage(25, "手机注册登录失败，onFailure!" + errorCode, uiHandler);
                }
            }
        });
    }

    /**
     * Reports the one-key request and logs in with type "clicklogin", no username or password, and
     * the provider's token.
     */
    public void loginWithToken(String token) {
        ReportHelper.report(FyLoginActivity.this, "clicklogin_request");
        doLogin("clicklogin", "", "", "", "", token);
    }

    /**
     * Logs in without a one-key token, so doLogin makes none of the one-key reports.
     */
    public void loginWithAccount(String type, String username, String password, String phone, String code) {
        doLogin(type, username, password, phone, code, "");
    }

    /*----------------------------------  View.OnClickListener  -------------------------------------*/

    @Override
    public void onClick(View v) {
        // Compares the clicked id with each resource id in turn, and only the first match runs.
        // Most branches drop taps that Utils.isFastClick flags. Branches that register or open the
        // phone form also refuse when the protocol is required but not accepted.
        String type;
        String phone;
        String username;
        String password;
        String code;
        if (v.getId() == SdkPrefs.getResourceId(this, "fy_rl_logintypeview_visitorlogin", "id")) {
            if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolAccepted) {
                showToast("请勾选协议！", false);
                return;
            }
            if (Utils.isFastClick()) {
                return;
            }
            registerAccount("visitor", "", "", "", "");
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_rl_logintypeview_phonelogin", "id")) {
            if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolAccepted) {
                showToast("请勾选协议！", false);
                return;
            }
            if (Utils.isFastClick()) {
                return;
            }
            showLoginMode(FyLoginActivity.this, 1);
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_visitor_account_close", "id")) {
            // The visitor panel's close button logs in immediately and sets the flag, so the
            // delayed auto-login skips.
            userLoginPending = true;
            username = visitorAccountText.getText().toString().trim();
            password = visitorPwdText.getText().toString();
            loginWithAccount("user", username, password.trim(), "", "");
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_ll_phonelogin", "id")) {
            showLoginMode(FyLoginActivity.this, 1);
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_ll_userlogin", "id")) {
            showLoginMode(FyLoginActivity.this, 2);
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_usernamepwdshow", "id")) {
            Utils.togglePasswordVisible(this, passwordEdit, passwordToggleIcon);
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_accountlist", "id")) {
            // The popup is built only when there is a saved account or a valid file cache. It is
            // then shown 5 ms later through popupTimer and message 2.
            if (AccountStore.accountDb.hasAccount()) {
                initAccountPopup();
                popupTimer.schedule(new AccountPopupTask(), 5);
            } else {
                if (!AccountStore.settings.hasValidCache(FyLoginActivity.this)) {
                    return;
                }
                initAccountPopup();
                popupTimer.schedule(new AccountPopupTask(), 5);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_ll_forgotpwd", "id")) {
            //忘记密码
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(SdkPrefs.findPwdUrl)) {
                showFindPwdDialog(1, "找回密码", SdkPrefs.findPwdUrl);
            } else {
                showToast("链接为空", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_ll_accountregister", "id")) {
            //注册还是快速注册
            if (Utils.isFastClick()) {
                return;
            }
            // In phone mode the register link performs visitor registration; in account mode it
            // opens the registration dialog (type 2) with empty content.
            if (isPhoneLogin) {
                if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolAccepted) {
                    showToast("请勾选协议！", false);
                    return;
                }
                registerAccount("visitor", "", "", "", "");
            } else {
                showFindPwdDialog(2, "账号注册", "");
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_tv_userprotocol", "id")
                || v.getId() == SdkPrefs.getResourceId(this, "fy_tv_logintypeview_userprotocol", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(SdkPrefs.agreementUrl)) {
                showFindPwdDialog(4, "用户协议", SdkPrefs.agreementUrl);
            } else {
                showToast("链接为空", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_tv_privacyprotocol", "id")
                || v.getId() == SdkPrefs.getResourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(SdkPrefs.privacyGuideUrl)) {
                showFindPwdDialog(4, "隐私协议", SdkPrefs.privacyGuideUrl);
            } else {
                showToast("链接为空", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_tv_accountrepair", "id")) {
            showFindPwdDialog(4, "账号修复", "");
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_bt_login", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            // Phone login needs both fields filled, the protocol accepted when required, and an
            // earlier SMS reply. The reply's type chooses between registering the number ("1") and
            // logging in with it ("2"); both pass the number as username and as phone.
            if (isPhoneLogin) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showToast("手机号不能为空！", false);
                    return;
                } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    showToast("验证码不能为空！", false);
                    return;
                }
                if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolAccepted) {
                    showToast("请勾选协议！", false);
                    return;
                }
                if (TextUtils.equals(smsLoginType, "1")) {
                    //未注册手机号，验证码注册登录
                    type = "phone";
                    username = phoneEdit.getText().toString().trim();
                    code = codeEdit.getText().toString().trim();
                    registerAccount(type, username, "", phoneEdit.getText().toString().trim(), code);
                } else if (TextUtils.equals(smsLoginType, "2")) {
                    //已注册手机号，验证码登录
                    type = "phone";
                    username = phoneEdit.getText().toString().trim();
                    code = codeEdit.getText().toString().trim();
                    loginWithAccount(type, username, "", phoneEdit.getText().toString().trim(), code);
                } else {
                    showToast("请先获取验证码！", false);
                }
            } else {
                // Account login checks that the trimmed fields are not empty, then sends the
                // trimmed username and password as type "user".
                if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                    showToast("账号不能为空！", false);
                    return;
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    showToast("密码不能为空！", false);
                    return;
                }
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString();
                type = "user";
                phone = "";
                code = "";
                loginWithAccount(type, username, password.trim(), phone, code);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_bt_getphonecode", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                startSmsCode(phoneEdit.getText().toString().trim());
            } else {
                showToast("请先填写手机号码！", false);
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_selectedprotocol", "id")
                || v.getId() == SdkPrefs.getResourceId(this, "fy_iv_logintypeview_selectedprotocol", "id")) {
            // Either icon toggles the shared state, so both icons flip together; only the report
            // name differs.
            if (protocolAccepted) {
                setProtocolChecked(false);
            } else {
                setProtocolChecked(true);
            }
            if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_logintypeview_selectedprotocol", "id")) {
                ReportHelper.report(FyLoginActivity.this, "click_protocol_logintype");
            }
            if (v.getId() == SdkPrefs.getResourceId(this, "fy_iv_selectedprotocol", "id")) {
                ReportHelper.report(FyLoginActivity.this, "click_protocol_phonelogin");
            }
        } else if (v.getId() == SdkPrefs.getResourceId(this, "fy_ll_back", "id")) {
            // Back reopens the one-key page only when one-key login is enabled and already
            // initialized; otherwise the tap does nothing.
            if (!"0".equals(SdkPrefs.oneKeyType) && SdkPrefs.oneKeyState == 0) {
                startOneKeyLogin();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: AccountStore.init and setContentView must come before initViews and
        // restoreSavedAccount, and initOneKeyCallback comes before both because restoring may
        // start one-key login.
        super.onCreate(savedInstanceState);
        Utils.setImmersiveMode(this, true);
        AccountStore.init(this);
        setContentView(SdkPrefs.getResourceId(this, "callevo_login", "layout"));
        // A missing "type" extra gives 2; only the value 3 changes behaviour here.
        loginType = getIntent().getIntExtra("type", 2);
        // 初始化一键登录按钮的Callback
        initOneKeyCallback();
        initViews();
        restoreSavedAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops popupTimer's thread and drops any pending AccountPopupTask.
        popupTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base Activity handling of every key-down
        // event, including back.
        return false;
    }
}
