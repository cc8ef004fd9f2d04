/*
 * Builds and posts the SDK's signed form requests: logout, orders, role and event reports, login,
 * registration, SMS codes, notices, device reports and update checks. Each method fills a fresh
 * string map with app, channel, device and request-id fields, passes the map as built so far to
 * Utils.signParams, adds the result as sign, and hands the map to ApiUrls.post with a path and the
 * caller's StringCallback. Most methods first require SdkPrefs.sessionToken to be non-empty;
 * otherwise they show a toast and return without ever calling the callback. reportEvent,
 * requestFusionInit and reportDeviceInfo skip that check. One lazily created instance holds one
 * DeviceInfo, which is shared by all of them.
 */
package com.callevo.sdk;

import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;
import app.config.AppConfig;
import app.config.SdkPrefs;
import app.http.StringCallback;

import com.callevo.model.EventReport;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.utils.DeviceInfo;
import com.callevo.utils.SimulatorChecker;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiRequests {

    /**
     * Built from the context of the first request that finds it null, then reused by every later
     * call on this instance, whatever context those calls pass.
     */
    private DeviceInfo deviceInfo;
    /**
     * Assigned only in getInstance and kept for the life of the process once set.
     */
    private static SdkApiRequests instance;
    /**
     * Sent as the device field by every request here; nothing in this class changes it from 1.
     */
    private static int deviceType = 1;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so
     * deviceInfo and its cached values are shared by all callers.
     */
    public static SdkApiRequests getInstance() {
        if (instance == null) {
            instance = new SdkApiRequests();
        }
        return instance;
    }

    /**
     * 退出登录
     * @param context
     * @param callback
     */
    void requestLogout(Context context, StringCallback callback) {
        // An empty or null session token drops the request: a toast is shown and callback is never
        // invoked, so the caller must not wait on it. The same guard opens most methods below.
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        Map<String, String> params = new HashMap<>();
        // appid comes from SdkPrefs.appId and ver from SdkPrefs.channelId. Later requests
        // that read these two fields do the same.
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());

        // requestid is the wall-clock time in milliseconds, so two requests built in the same
        // millisecond get the same value.
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        // Utils.signParams sees the map as it stands at this point, so any field that must be
        // covered by the sign has to be put before this call.
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.logoutPath, callback, params);
    }

    /**
     * 请求支付，创建订单
     * @param context
     * @param info
     * @param callback
     */
    void requestPayment(Context context, PaymentInfo info, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        // Unlike logout, appid and ver come from the PaymentInfo rather than from SdkPrefs.
        params.put("appid", "" + info.getAppid());
        params.put("ver", "" + info.getAgent());
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());

        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);

        // An empty uid is filled from SdkPrefs.channelName and written back into info, so the
        // caller's PaymentInfo is changed as a side effect.
        if (TextUtils.isEmpty(info.getUid())) {
            info.setUid(SdkPrefs.channelName);
        }
        params.put("uid", "" + info.getUid());
        params.put("currency", "" + info.getCurrency());
        params.put("amount", "" + info.getAmount());
        params.put("billno", "" + info.getBillno());
        params.put("extrainfo", "" + info.getExtrainfo());
        params.put("subject", "" + info.getSubject());
        params.put("good_id", "" + info.getSubjectid());
        // 服务器
        params.put("serverid", "" + info.getServerid());
        params.put("servername", "" + info.getServername());
        params.put("istest", "" + info.getIstest());
        // 角色
        params.put("rolename", "" + info.getRolename());
        params.put("rolelevel", "" + info.getRolelevel());
        params.put("roleid", "" + info.getRoleid());

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        // Only when AppConfig.isBanshu is exactly "1" does the order go to getOrderPath. Any other
        // value, including null, goes to orderPath, because TextUtils.equals treats null as a
        // plain mismatch.
        String api = TextUtils.equals(AppConfig.isBanshu, "1") ? ApiUrls.getOrderPath : ApiUrls.orderPath;
        ApiUrls.post(context, api, callback, params);
    }

    /**
     * 提交角色信息（游戏信息）
     * @param context
     * @param extData
     * @param callback
     */
    public void submitRoleExtData(Context context, RoleExtData extData, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        // uid comes from SdkPrefs.channelName here, and this request carries no requestid,
        // sdkversion or pkversion.
        params.put("uid", "" + SdkPrefs.channelName);

        params.put("role_id", "" + extData.getRoleId());
        params.put("server_id", "" + extData.getServerId());
        params.put("role_level", "" + extData.getRoleLevel());
        // The role's charge value is sent under the name role_payment.
        params.put("role_payment", "" + extData.getCharge());
        // res_type is the fixed text sdk.
        params.put("res_type", "sdk");

        params.put("token", "" + SdkPrefs.sessionToken);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.secretMsgPath, callback, params);
    }

    /**
     * 打点事件上报
     * event 为上报的事件名
     * serverId 为服务器 id
     * ext 为内含信息
     * amount 为充值金额
     * @param context
     * @param report
     * @param callback
     */
    public void reportEvent(Context context, EventReport report, StringCallback callback) {
        // There is no token guard here, so this request is built even before a session token
        // exists. The token field then holds whatever SdkPrefs.sessionToken is, possibly null.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("device", "" + deviceType);
        // ver is taken from Utils.getChannel(context), not from SdkPrefs.channelId.
        params.put("ver", "" + Utils.getChannel(context));
        params.put("udid", "" + deviceInfo.getUniqueId());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", SdkPrefs.sessionToken);
        // The four report values go in as they are, so a null is not turned into "null" here.
        params.put("event", report.getEvent());
        params.put("serverid", report.getServerId());
        params.put("ext", report.getExt());
        params.put("amount", report.getAmount());
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.eventReportPath, callback, params);
    }

    /**
     * 融合接口-初始化接口
     * @param context
     * @param entranceId
     * @param callback
     */
    public void requestFusionInit(Context context, String entranceId, StringCallback callback) {
        // There is no token guard and no token field; ver is the caller's entranceId, and the
        // request goes to a fixed path string rather than an ApiUrls field.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + entranceId);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("device", "" + deviceType);
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);

        // Most device values are turned into text with "" +, so a null getter result is sent as
        // "null". android_id and oaid go in as returned, idfa, idfv and caid are always empty, and
        // iscrack is always "1".
        params.put("imei", "" + deviceInfo.getDeviceId());
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("mac", "" + deviceInfo.getMacAddress());
        params.put("imsi", "" + deviceInfo.getSubscriberId());
        params.put("android_id", deviceInfo.getAndroidId());
        params.put("oaid", deviceInfo.getOaid());
        params.put("caid", "");
        // This is the text form of SimulatorChecker.isSimulator's result for this context.
        params.put("simulator", "" + SimulatorChecker.isSimulator(context));
        params.put("iscrack", "1");
        params.put("model", "" + deviceInfo.getModel());
        params.put("systeminfo", "" + deviceInfo.getDeviceName());
        params.put("sysversion", "" + deviceInfo.getOsVersion());
        params.put("serial", "" + deviceInfo.getSerialNumber());
        params.put("screen", "" + deviceInfo.getScreenSize());
        params.put("ua", "" + deviceInfo.getUserAgent(context));

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, "/api/game/fusionInit", callback, params);
    }

    /**
     * 融合接口下单
     * @param context
     * @param verInfo
     * @param info
     * @param callback
     */
    public void requestFusionOrder(Context context, String verInfo, PaymentInfo info, StringCallback callback) {
        // This follows requestPayment's steps and adds verinfo, but always posts to the fixed
        // fusion order path regardless of AppConfig.isBanshu.
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + info.getAppid());
        params.put("ver", "" + info.getAgent());
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        // Because of the "" + concatenation, a null verInfo is sent as the four-letter text
        // "null".
        params.put("verinfo", "" + verInfo);
        params.put("billno", "" + info.getBillno());
        params.put("amount", "" + info.getAmount());
        params.put("extrainfo", "" + info.getExtrainfo());

        // 服务器
        params.put("serverid", "" + info.getServerid());
        params.put("servername", "" + info.getServername());
        params.put("istest", "" + info.getIstest());

        // 角色
        params.put("rolename", "" + info.getRolename());
        params.put("rolelevel", "" + info.getRolelevel());
        params.put("roleid", "" + info.getRoleid());

        // As in requestPayment, an empty uid is replaced with SdkPrefs.channelName inside the
        // caller's PaymentInfo.
        if (TextUtils.isEmpty(info.getUid())) {
            info.setUid(SdkPrefs.channelName);
        }
        params.put("uid", "" + info.getUid());
        params.put("subject", "" + info.getSubject());
        params.put("good_id", "" + info.getSubjectid());
        params.put("currency", "" + info.getCurrency());

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, "/api/pay/fusionorder", callback, params);
    }

    /**
     * 查询订单信息
     * @param context
     * @param orderId
     * @param info
     * @param callback
     */
    public void requestOrderInfo(Context context, String orderId, String info, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + Utils.getChannel(context));
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("order_id", "" + orderId);
        params.put("uid", "" + SdkPrefs.channelName);
        // infotext is added only for a non-empty info, so a null or "" leaves the key out of both
        // the signed map and the request.
        if (!TextUtils.isEmpty(info)) {
            params.put("infotext", info);
        }
        // The token is put without "" +, but the guard at the top has already made sure it is
        // non-empty.
        params.put("token", SdkPrefs.sessionToken);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.verifyOrderPath, callback, params);
    }

    /**
     * 登录账号
     * @param context
     * @param loginType
     * @param account
     * @param pwd
     * @param phone
     * @param code
     * @param callback
     */
    public void loginAccount(Context context, String loginType, String account, String pwd, String phone, String code, StringCallback callback) {
        // Delegates with an empty loginToken, so the signed loginInfo is {"loginToken":""} and the
        // sent one is {%22loginToken%22:%22%22}.
        loginWithToken(context, loginType, account, pwd, phone, code, "", callback);
    }

    /**
     * Posts a login with the account fields and a JSON loginInfo whose sent form differs from its
     * signed form. All the other fields are identical in both.
     */
    public void loginWithToken(Context context,String loginType, String account, String pwd, String phone, String code,  String loginToken, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);

        params.put("token", "" + SdkPrefs.sessionToken);
        params.put("ltype", "" + loginType);
        params.put("uname", "" + account);
        params.put("password", "" + pwd);
        params.put("mobile", "" + phone);
        // verify_code goes in without "" +, so a null code stays null in the map, unlike
        // registerAccount.
        params.put("verify_code", code);
        params.put("simulator", "" + SimulatorChecker.isSimulator(context));

        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("loginToken", loginToken);
        } catch (JSONException e) {
            // A JSONException is only printed; loginInfo then lacks the key and is signed as {}.
            e.printStackTrace();
        }

        // Stripping backslashes undoes the escaping that JSONObject adds to the text, so an
        // escaped \/ inside the token becomes / again.
        params.put("loginInfo", loginInfo.toString().replace("\\", ""));

        // 签名使用未编码的 loginInfo，发送时再替换为 URL 编码后的值
        String sign = Utils.signParams(params);
        params.put("sign", sign);

        try {
            // The second pass URL-encodes the token in UTF-8, writes it back into loginInfo, and
            // then turns each quote into %22. With loginToken a b, the signed value is
            // {"loginToken":"a b"} and the sent value is {%22loginToken%22:%22a+b%22}.
            loginInfo.put("loginToken", URLEncoder.encode(loginToken.replace("\\", ""), "utf-8"));
            params.put("loginInfo", loginInfo.toString().replace("\\", "").replace("\"", "%22"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiUrls.post(context, ApiUrls.loginPath, callback, params);
    }

    /**
     * Posts to heartbeatPath, using SdkPrefs.channelName as uid. It returns without a callback when
     * there is no token.
     */
    public void requestHeartbeat(Context context, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("device", "" + deviceType);
        params.put("ver", "" + Utils.getChannel(context));
        params.put("uid", "" + SdkPrefs.channelName);
        params.put("udid", "" + deviceInfo.getUniqueId());
        // Put without "" +, but the guard above keeps it non-empty here.
        params.put("token", SdkPrefs.sessionToken);
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.heartbeatPath, callback, params);
    }

    /**
     * Posts to roleReportPath. The role fields go in without "" +, so null values are kept as null.
     */
    public void submitRoleData(Context context, RoleExtData extData, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        // scene is concatenated, so a null data type is sent as "null", while the role fields
        // below keep nulls as null.
        params.put("scene", "" + extData.getDataType());
        // 服务器
        params.put("serverid", extData.getServerId());
        params.put("servername", extData.getServerName());
        // 角色
        params.put("roleid", extData.getRoleId());
        // The token and uid come from SdkPrefs, not from extData.
        params.put("token", "" + SdkPrefs.sessionToken);
        params.put("uid", "" + SdkPrefs.channelName);
        params.put("rolename", extData.getRoleName());
        params.put("rolelevel", extData.getRoleLevel());
        params.put("viplevel", extData.getVip());
        params.put("roleCTime", extData.getRoleCTime());
        params.put("roleLevelMTime", extData.getRoleLevelMTime());
        params.put("charge", extData.getCharge());
        // 战斗力，固定为空
        params.put("power", "");

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.roleReportPath, callback, params);
    }

    /**
     * 公告
     * @param context
     * @param types
     * @param callback
     */
    public void requestNoticeByType(Context context, String types, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Sends sdkversion and pkversion but no uid; ver is the channel from Utils.getChannel.
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + Utils.getChannel(context));
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("device", "" + deviceType);
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        params.put("requestid", "" + System.currentTimeMillis());
        params.put("token", SdkPrefs.sessionToken);
        // ftype is the caller's types string unchanged; a null is put as null and not as "null".
        params.put("ftype", types);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.getSdkUrlPath, callback, params);
    }

    /**
     * 充值码
     * @param context
     * @param channel
     * @param rechargeAmount
     * @param callback
     */
    void requestRechargeInfo(Context context, String channel, String rechargeAmount, StringCallback callback) {

        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }

        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        // The map already has every field but ver, which is put next from the channel argument.
        params.put("uid", "" + SdkPrefs.channelName);
        // Here ver is the channel argument, not SdkPrefs.channelId.
        params.put("ver", "" + channel);
        params.put("amount", "" + rechargeAmount);
        // is_banshu is added, with the value "1", only when AppConfig.isBanshu equals "1".
        // Otherwise the key is absent from both the sign and the request.
        if (TextUtils.equals(AppConfig.isBanshu, "1")) {
            params.put("is_banshu", "" + AppConfig.isBanshu);
        }

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.getCodePath, callback, params);
    }

    /**
     * 注册账号
     * @param context
     * @param loginType
     * @param account
     * @param password
     * @param phone
     * @param vCode
     * @param callback
     */
    public void registerAccount(Context context, String loginType, String account, String password, String phone, String vCode, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        // Same field set and order as loginWithToken, minus loginInfo.
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        params.put("uname", "" + account);
        params.put("password", "" + password);
        params.put("mobile", "" + phone);
        // Unlike loginWithToken, verify_code is concatenated here, so a null vCode is sent as
        // "null".
        params.put("verify_code", "" + vCode);
        params.put("ltype", "" + loginType);

        params.put("simulator", "" + SimulatorChecker.isSimulator(context));

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.registerPath, callback, params);
    }

    /**
     * 上报设备信息
     * @param context
     * @param channel
     * @param callback
     */
    void reportDeviceInfo(Context context, String channel, StringCallback callback) {
        // There is no token guard and no token field. This request carries the fullest device set,
        // including the line number sent as mobile and the package name, and posts to sdkInitPath
        // with the caller's channel as ver.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + channel);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("imei", "" + deviceInfo.getDeviceId());

        params.put("screen", "" + deviceInfo.getScreenSize());
        params.put("serial", "" + deviceInfo.getSerialNumber());
        params.put("mobile", "" + deviceInfo.getLineNumber());
        params.put("systeminfo", "" + deviceInfo.getDeviceName());

        params.put("requestid", "" + System.currentTimeMillis());

        params.put("sysversion", "" + deviceInfo.getOsVersion());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        params.put("model", "" + deviceInfo.getModel());

        params.put("imsi", "" + deviceInfo.getSubscriberId());
        params.put("mac", "" + deviceInfo.getMacAddress());
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("caid", "");
        params.put("iscrack", "1");
        params.put("ua", "" + deviceInfo.getUserAgent(context));

        // oaid, android_id and packagename go in without "" +, so a null from those getters stays
        // null in the map.
        params.put("oaid", deviceInfo.getOaid());
        params.put("android_id", deviceInfo.getAndroidId());
        params.put("packagename", Utils.getAppPackageName(context));
        params.put("simulator", "" + SimulatorChecker.isSimulator(context));

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.sdkInitPath, callback, params);
    }


    /**
     * 融合登录接口
     * @param context
     * @param channel
     * @param verInfo
     * @param callback
     */
    public void fusionLogin(Context context, String channel, String verInfo, StringCallback callback) {
        // ver is the caller's channel, verInfo goes in as verinfo with "" + (null becomes "null"),
        // and the request posts to a fixed member fusion login path.
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + channel);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());

        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        params.put("verinfo", "" + verInfo);

        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, "/api/member/fusionlogin", callback, params);
    }

    /**
     * Requests an SMS code for phone, with ver from SdkPrefs.channelId; a null phone is sent as
     * "null".
     */
    public void requestSmsCode(Context context, String phone, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + SdkPrefs.channelId);
        params.put("device", "" + deviceType);
        params.put("udid", "" + deviceInfo.getUniqueId());
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        params.put("token", "" + SdkPrefs.sessionToken);
        params.put("mobile", "" + phone);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.sendSmsPath, callback, params);
    }

    /**
     * Unlike every other request in this class, this one sends no udid; ver comes from the
     * caller's channel and the request posts to sdkUpdatePath.
     */
    public void requestUpdateInfo(Context context, String channel, StringCallback callback) {
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(context).showToast("请先初始化SDK！", true);
            return;
        }
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        final Map<String, String> params = new HashMap<>();
        params.put("appid", "" + SdkPrefs.appId);
        params.put("ver", "" + channel);
        params.put("device", "" + deviceType);
        params.put("sdkversion", "" + deviceInfo.getAppVersion());
        params.put("pkversion", "" + deviceInfo.getVersionCode());
        long requestId = System.currentTimeMillis();
        params.put("requestid", "" + requestId);
        // Put without "" +, but the guard at the top keeps the token non-empty.
        params.put("token", SdkPrefs.sessionToken);
        String sign = Utils.signParams(params);
        params.put("sign", sign);
        ApiUrls.post(context, ApiUrls.sdkUpdatePath, callback, params);
    }
}
