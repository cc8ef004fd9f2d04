/*
 * Static entry point that the game calls for init, login, account switching, role reports,
 * payment, exit, the questionnaire and lifecycle hooks. Many calls first ask Utils.isGameFlagOn()
 * and then forward either to the Rhsdk instance or to the in-house path built from InitData,
 * FyLoginActivity, PayManager, ReportHelper, DialogManager and AnalyticsApi. Listeners given to
 * login, payment, setUserListener and exit are kept in static fields. They are reached later
 * through the main-thread handler, which picks one by the message's what code. initInterface must
 * run first, because init() reuses the context and listener it stores.
 */
package com.callevo.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.analytics.AnalyticsApi;
import app.config.AppConfig;
import app.config.SdkPrefs;
import app.http.StringCallback;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.sdk.InitData;
import com.callevo.sdk.LogoutHelper;
import com.callevo.sdk.PayManager;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.DialogManager;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Logger;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.SessionTimer;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;
import com.rhsdk.sdk.Rhsdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CALLEVO {
    private static final String TAG = "callevo.common.CALLEVO";

    /**
     * Kept from initInterface and used by init() and by switchAccount's report; it stays null
     * until initInterface runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Handed to whichever backend init() starts, so a later init call notifies the same listener
     * that was given to initInterface.
     */
    private static InitListener initlistener;

    /**
     * 接口返回基本信息
     */
    private static ApiListenerInfo apiListenerInfo;
    /**
     * 用户信息回调接口
     */
    public static UserApiListenerInfo userlistenerinfo;

    /**
     * 退出时间
     */
    private static long exitTime = 0;

    public static Map<String, Object> map;

    /**
     * Replaced on each exit call that gets past the double-press check, and read by the handler
     * for codes 11 and 20.
     */
    public static ExitListener mExitListener;

    public static QuestionnaireCallbackListener questionnaireCallbackListener;

    public static void applicationInit(final Context context) {
        Logger.i(TAG, "Application初始化");
    }


    /**
     * <h3>游戏调用初始化接口。</h3>
     *
     * @param appid  游戏id
     * @param appkey appkey
     */
    public static void initInterface(final Context mContext, final int appid, final String appkey, final InitListener listener) {
        Logger.i(TAG, "游戏调用初始化接口。");
        Logger.d(TAG, "Appid = " + appid);
        try {
            // Neither object is kept here, so whatever they prepare happens inside their
            // constructors, before the context and listener are stored.
            new FloatManager(mContext);
            new DialogManager(mContext);
            // The parameter hides the static field of the same name, which is why the assignment
            // is qualified with the class name.
            CALLEVO.mContext = mContext;
            CALLEVO.initlistener = listener;
            // appid is stored in SdkPrefs.appId, and payment later copies it onto
            // PaymentInfo.setAppid.
            SdkPrefs.appId = appid;
            SdkPrefs.appKey = appkey;
            // init() sends this same "open" report when it runs.
            ReportHelper.report(mContext, "open");
            // Both branches receive the game's listener. An exception anywhere in this block is
            // printed and swallowed, so in that case the listener may hear nothing.
            if (Utils.isGameFlagOn()) {
                Rhsdk.getInstance(mContext).init(mContext, listener);
            } else {
                new InitData(mContext, Utils.getChannel(mContext), listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * <h3>游戏调用登录接口。</h3>
     */
    public static void login(final Activity activity, ApiListenerInfo apilisteninfo) {
        Logger.i(TAG, "游戏调用登录接口");
        // Login is refused with a toast while SdkPrefs.sessionToken is empty.
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(activity).showToast("请先初始化SDK！", true);
            return;
        }
        try {
            // Handler codes 1, 2, 201 and 202 report to this field, so a later payment call that
            // stores its own listener takes over those messages.
            CALLEVO.apiListenerInfo = apilisteninfo;
            if (Utils.isGameFlagOn()) {
                Rhsdk.getInstance(activity).login(activity, apilisteninfo);
            } else {
                // switchAccount sets debugMode, so the first login after a switch shows the
                // account list once and clears the flag. Later logins open FyLoginActivity with
                // type 1.
                if (SdkPrefs.debugMode) {
                    SdkPrefs.debugMode = false;
                    DialogManager.showAccountListDialog();
                } else {
                    Intent intent = new Intent(activity, FyLoginActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must be set before switchAccount, which does nothing while this is null; handler code 3 also
     * uses it.
     */
    public static void setUserListener(final UserApiListenerInfo userlistenerinfo) {
        CALLEVO.userlistenerinfo = userlistenerinfo;
    }

    /**
     * <h3>游戏调用切换账号接口。</h3>
     */
    public static void switchAccount(Context context) {
        if (Utils.isFastClick()) return;
        Logger.i(TAG, "游戏调用切换账号接口");
        // Without a user listener the call stops here on both backends, so Rhsdk.logout is skipped
        // as well.
        if (CALLEVO.userlistenerinfo == null) return;
        if (Utils.isGameFlagOn()) {
            Rhsdk.logout();
        } else {
            SdkPrefs.debugMode = true;
            // The game is told of the logout before the float, the dialogs and the heartbeat are
            // torn down, and autoLogin is set to false.
            CALLEVO.userlistenerinfo.onLogout("logout");
            SdkPrefs.autoLogin = false;
            FloatManager.hideFloat();
            DialogManager.dismissAllDialogs();
            SessionTimer.stopHeartbeat();
            ReportHelper.report(mContext, "switchuser");
        }

    }

    /**
     * 游戏调用角色信息上报接口
     *
     * @param roleinfo
     */
    public static void setExtData(Context mContext, final RoleExtData roleinfo) {
        // A null roleinfo throws here, before any reporting happens.
        Logger.i(TAG, "游戏调用角色信息上报接口：类型为：" + roleinfo.getDataType() + " id为：" + roleinfo.getRoleId());
        // These are set before the backend choice, so ReportHelper holds the latest server id and
        // role text on both paths.
        ReportHelper.serverId = roleinfo.getServerId();
        ReportHelper.roleInfo = roleinfo.toString();
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(mContext).submitRoleData(mContext, roleinfo);
        } else {
            CALLEVO.submitRoleData(mContext, roleinfo);
            // The secret-message request is sent only when SdkPrefs.secretMsgOpen is "1" and the data
            // type is 2.
            if ("1".equals(SdkPrefs.secretMsgOpen) && roleinfo.getDataType() == 2) {
                CALLEVO.getSecretMessage(mContext, roleinfo);//获取密信内容上报
            }
            // Starts the heartbeat on the first role report after isReady is set, then clears the
            // flag so later reports do not restart it; switchAccount stops the heartbeat again.
            if (SdkPrefs.isReady) {
                SessionTimer.startHeartbeat();
                SdkPrefs.isReady = false;
            }
        }
    }

    /**
     * <h3>游戏调用充值接口。</h3>
     */
    public static void payment(final Activity activity, final PaymentInfo info, final ApiListenerInfo apilisteninfo) {
        Logger.i(TAG, "游戏调用充值接口，金额为：" + info.getAmount() + "，id为：" + info.getRoleid());
        try {
            // Overwrites any appid or agent the game already put on info with the stored app id
            // and the channel.
            info.setAppid(SdkPrefs.appId);
            info.setAgent(Utils.getChannel(activity));
            CALLEVO.apiListenerInfo = apilisteninfo;
            if (Utils.isGameFlagOn()) {
                Rhsdk.getInstance(activity).pay(activity, info, apilisteninfo);
            } else {
                PayManager.start(activity, info, apilisteninfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getGameChannelID(Activity activity) {
        return AppConfig.gameChannelId;
    }

    /**
     * Each Event_ method logs and sends one ReportHelper event named by its string. They behave
     * the same on both backends, since none checks isGameFlagOn.
     */
    public static void Event_Loading(Context mContext) {
        Logger.i(TAG, "游戏访问loading页面");
        ReportHelper.report(mContext, "loading");
    }

    public static void Event_Cgame(Context mContext) {
        Logger.i(TAG, "游戏点击进入游戏");
        ReportHelper.report(mContext, "cgame");
    }

    public static void Event_Crole(Context mContext) {
        Logger.i(TAG, "游戏访问创角/选角界面");
        ReportHelper.report(mContext, "crole");
    }

    public static void Event_Lgame(Context mContext) {
        Logger.i(TAG, "游戏进入游戏界面");
        ReportHelper.report(mContext, "lgame");
    }


    public static void Event_Server(Context mContext) {
        Logger.i(TAG, "游戏访问选服页面");
        ReportHelper.report(mContext, "server");
    }

    public static String getBirthday() {
        return SdkPrefs.remarkText;
    }

    public static String getGameurl(Activity activity) {
        return Utils.getGameUrl(activity);
    }

    public static void Questionnaire(Context context, String url, final QuestionnaireCallbackListener questionnaireCallbackListener) {
        CALLEVO.questionnaireCallbackListener = questionnaireCallbackListener;
        if (TextUtils.isEmpty(url)) {
            // A null or empty url falls back to the questionnaire link of the H5 config (type 51).
            url = SdkPrefs.reserveText;
        }
        Intent intent = new Intent();
        // The questionnaire screen reads the page address from this "url" extra.
        intent.putExtra("url", url);
        intent.setClass(context, FyQuestionnaireActivity.class);
        context.startActivity(intent);
    }

    /**
     * <h3>游戏声明周期回调之onCreate方法。</h3>
     */
    public static void onCreate(final Activity activity) {
        // Each lifecycle hook forwards to Rhsdk only when the flag is on. On the in-house path,
        // only onResume, onPause and onDestroy do any work, through the matching AnalyticsApi
        // call.
        Logger.i(TAG, "Activity进入生命周期onCreate");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onCreate(activity);
        }
    }

    /**
     * <h3>游戏声明周期回调之onNewIntent方法。</h3>
     */
    public static void onNewIntent(final Intent intent) {
        Logger.i(TAG, "Activity进入生命周期onNewIntent");
        if (Utils.isGameFlagOn()) {
            // This is a static Rhsdk call, so no activity is needed.
            Rhsdk.handleIntent(intent);
        }
    }

    /**
     * <h3>游戏声明周期回调之onRestart方法。</h3>
     */
    public static void onRestart(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onRestart");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onRestart(activity);
        }
    }

    /**
     * <h3>游戏声明周期回调之onStart方法。</h3>
     */
    public static void onStart(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onStart");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onStart(activity);
        }
    }

    /**
     * <h3>游戏声明周期回调之onResume方法。</h3>
     */
    public static void onResume(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onResume");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onResume(activity);
        } else {
            AnalyticsApi.resumeActivity(activity);
        }
    }

    /**
     * <h3>游戏声明周期回调之onPause方法。</h3>
     */
    public static void onPause(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onPause");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onPause(activity);
        } else {
            AnalyticsApi.pauseActivity(activity);
        }

    }

    /**
     * <h3>游戏声明周期回调之onStop方法。</h3>
     */
    public static void onStop(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onStop");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onStop(activity);
        }

    }


    /**
     * <h3>游戏声明周期回调之onDestroy方法。</h3>
     */
    public static void onDestroy(final Activity activity) {
        Logger.i(TAG, "Activity进入生命周期onDestroy");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onDestroy(activity);
        } else {
            AnalyticsApi.stopActivity(activity);
        }
    }

    /**
     * <h3>游戏声明周期回调之onActivityResult方法。</h3>
     */
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        Logger.i(TAG, "Activity进入生命周期onActivityResult");
        if (Utils.isGameFlagOn()) {
            Rhsdk.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /*
     * 退出游戏
     */
    public static void exit(final Activity activity, ExitListener mExitListener) {
        // exitTime starts at 0, so the first call only records the time, and a second call within
        // 2000 ms runs the exit flow. Calls at 10000 and 11500 differ by 1500 and exit, while
        // 10000 then 13000 differ by 3000 and just restart the window. exitTime is not updated on
        // the exit path, so a third press still inside the window exits again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
        } else {
            Logger.i(TAG, "游戏进入退出流程");
            CALLEVO.mExitListener = mExitListener;
            if (Utils.isGameFlagOn()) {
                Rhsdk.getInstance(activity).setExitListener(activity, CALLEVO.mExitListener);
            } else {
                // Runs the dialog or the logout on the activity's UI thread, whatever thread exit
                // was called on.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A non-empty channelText selects the exit dialog; otherwise LogoutHelper
                        // runs and is given the shared handler.
                        if (!TextUtils.isEmpty(SdkPrefs.channelText)) {
                            DialogManager.showExitDialog(SdkPrefs.channelText);
                        } else {
                            LogoutHelper.logout(activity, handler);
                        }
                    }
                });
            }

        }
    }

    /**
     * Runs on the main looper and maps what codes to the stored listeners: 1 and 2 go to
     * onSuccess, 3 to onLogout, 11 and 20 to ExitSuccess("exit"), 201 to onFail and 202 to
     * onBanshuPaySuccess. For 201 and 202, obj is passed on as text. Any exception, such as one
     * from a null listener or a null obj, is caught and dropped, so that message is lost silently.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Codes not listed here are ignored.
                switch (msg.what) {
                    case 1:
                    case 2:
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 3:
                        userlistenerinfo.onLogout(msg.obj);
                        break;
                    case 11:
                    case 20:
                        mExitListener.ExitSuccess("exit");
                        break;
                    case 201:
                        apiListenerInfo.onFail(msg.obj.toString());
                        break;
                    case 202:
                        apiListenerInfo.onBanshuPaySuccess(msg.obj.toString());
                        break;
                }
            } catch (Exception mE) {
            }
        }
    };
    /**
     * Sends the role data and ignores both the response and any failure; exceptions thrown while
     * sending are swallowed too.
     */
    private static void submitRoleData(final Context context, final RoleExtData roleExtData) {
        try{
            SdkApiRequests.getInstance().submitRoleData(context, roleExtData, new StringCallback() {
                @Override
                public void onResponse(String responseBody) {
                }

                @Override
                public void onFailure(int statusCode, String error) {

                }
            });
        }catch (Exception e){
        }

    }

    /**
     * 游戏调用角色信息密信上报回调
     */
    private static void getSecretMessage(final Context context, final RoleExtData roleExtData) {
        // Sends the role data to the secret-message endpoint. On a usable reply it stores
        // secret_msg_float through SdkPrefs.setSecretKey, may build SdkPrefs.cardText from the
        // role fields, and shows a dialog for any url. Parse failures and request failures are
        // only logged.
        SdkApiRequests.getInstance().submitRoleExtData(context, roleExtData, new StringCallback() {
            @Override
            public void onResponse(String responseBody) {
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            // Only codes 0 and 1 are handled; any other code, or a missing key,
                            // leaves the stored state unchanged.
                            if (code == 0 || code == 1) {
                                if (jsonObject.has("data")) {
                                    // data is read as a string and parsed again, so this works
                                    // whether the server sends a nested object or a JSON string.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    if (data.has("secret_msg_float")) {
                                        SdkPrefs.setSecretKey(data.getString("secret_msg_float"));
                                        // cardText is built only when appSecret is "1" and the
                                        // secret data is non-empty. For example, server name S1
                                        // and role id 7 give
                                        // "&res_type=h5&server_name=S1&role_id=7&role_name=..."
                                        // followed by the remaining fields in order.
                                        if (SdkPrefs.appSecret.equals("1") && !SdkPrefs.secretData.isEmpty()) {
                                            SdkPrefs.cardText = "&res_type=h5&server_name=" + roleExtData.getServerName() + "&role_id=" + roleExtData.getRoleId()
                                                    + "&role_name=" + roleExtData.getRoleName() + "&server_id=" + roleExtData.getServerId() + "&role_payment=" + roleExtData.getCharge()
                                                    + "&role_level=" + roleExtData.getRoleLevel();
                                        }
                                    }
                                    // A url that is present and non-empty opens the message dialog
                                    // for that page.
                                    if (data.has("url") && !data.getString("url").isEmpty()) {
                                        DialogManager.showMessageDialog(data.getString("url"), 360, 324);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.w(TAG, "密信接口返回内容解析失败：" + e.getMessage());
                    }

                } else {
                    Logger.w(TAG, "密信接口返回内容为空");
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Logger.w(TAG, "获取密信内容失败：" + error);
            }
        });
    }

    /**
     * Reruns the backend init using the context and listener stored by initInterface; if
     * initInterface has not run, both are still null. FyPermissionsUtilsActivity calls this after
     * its permission result.
     */
    public static void init() {
        ReportHelper.report(mContext, "open");
        try {
            if (Utils.isGameFlagOn()) {
                Rhsdk.getInstance(mContext).init(mContext, initlistener);
            } else {
                new InitData(mContext, Utils.getChannel(mContext), initlistener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
