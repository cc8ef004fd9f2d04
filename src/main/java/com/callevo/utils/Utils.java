/*
 * Static helpers that run the SDK's login and session flow, plus general Android utilities.
 * handleLoginSuccess copies the server's user fields into SdkPrefs and SessionTimer, caches the
 * account, and posts a login result to CALLEVO.handler. About 500 ms later it calls
 * fetchGameConfig, which requests a comma-joined list of notice types and stores the returned
 * fields back into SdkPrefs. When auto-login is set, fetchGameConfig then calls startLoginFlow,
 * which picks a real-name dialog, a session launch or a push dialog from those stored fields. The
 * rest are independent helpers for channel lookup, request signing, OAID caching, WebView setup,
 * time checks and UI tweaks, and most of them share state only through SdkPrefs, FyApplication and
 * AccountPrefs.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;

import com.bun.miitmdid.core.JLibrary;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;
import com.callevo.model.UserInfo;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.TwelveFieldHolder;
import com.callevo.sdk.LogoutHelper;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.view.FyFilletWebView;
import com.callevo.view.FyLoginTipDialog;
import com.callevo.view.RealnameDialog;
import com.callevo.view.TouristInstructionsDialog;

import app.analytics.AnalyticsApi;
import app.config.ApiUrls;
import app.config.AppConfig;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;

/**
 * Holds only static state and methods; every member is reached through the class itself.
 */
public class Utils {
    /**
     * Time in epoch milliseconds of the last click that isFastClick accepted. It starts at 0, so
     * the first check always passes.
     */
    private static long lastClickTime;

    /**
     * The type argument picks the page: 1, 2 or 3. Any other value leaves the file name empty, so
     * only the base path comes back.
     */
    public static String getAgreementUrl(int type) {
        String url = "";

            // Host checks are substring matches tried in order, and the first one that matches
            // wins.
            if (ApiUrls.host.contains("vendoralpha")) {
                if(type == 1)
                    url = "agreement.html";
                else if(type == 2)
                    url = "privacy.html";
                else if(type == 3)
                    url = "children.html";
            }else if (ApiUrls.host.contains("vendorbeta")){
                if(type == 1)
                    url = "hmagreement.html";
                else if(type == 2)
                    url = "hmprivacy.html";
                else if(type == 3)
                    url = "hmchildren.html";

            }else if(ApiUrls.host.contains("vendorgamma")){
                if(type == 1)
                    url = "xyagreement.html";
                else if(type == 2)
                    url = "xyprivacy.html";
                else if(type == 3)
                    url = "xychildren.html";

            }else if(ApiUrls.host.contains("vendordelta")){
                if(type == 1)
                    url = "hegsagreement.html";
                else if(type == 2)
                    url = "hegsprivacy.html";
                else if(type == 3)
                    url = "hegschildren.html";
            }else{
                // An unmatched host uses the same file names as the first branch.
                if(type == 1)
                    url = "agreement.html";
                else if(type == 2)
                    url = "privacy.html";
                else if(type == 3)
                    url = "children.html";
            }
            // Every branch shares one base path; only the file name appended to it changes.
            return "https://h5game.vendoralpha.example/Html/xy/"+url;

    }

    /**
     * 获取String数据
     *
     * @param context
     * @param key
     * @return
     */
    public static String getStringFromSp(Context context, String key) {
        // Passes the same key as both arguments, mirroring saveString's putValue(key, key,
        // message), so values written by saveString can be read back here.
        return new AccountPrefs(context).getValue(key, key);
    }

    /**
     * 获取支付签名信息
     * @param params
     * @return
     */
    public static String signParams(Map<String, String> params) {
        // Only the values are concatenated, never the keys, so both sides must sort keys the same
        // way. Keys sort in natural String order: {b="2", a="1"} gives "12" followed by the secret
        // before hashing.
        Object keys[] = params.keySet().toArray();
        // 排序
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        if (keys != null) {
            for (Object key : keys) {
                // StringBuilder.append writes the text "null" for a missing or null value rather
                // than skipping it.
                sb.append(params.get(key));
            }
        }
        // ApiUrls.testSecret is appended last, so the digest covers the sorted values plus the
        // secret.
        return Md5Util.md5(sb.append(ApiUrls.testSecret).toString());
    }


    // OAID监听

    private static OaidHelper.OaidCallback oaidListener = new OaidHelper.OaidCallback() {
        // Runs when OaidHelper delivers a result. An empty result is ignored, which leaves
        // FyApplication.oaid unchanged and nothing stored.
        @Override
        public void onOaidReceived(String oaid) {
            if (!TextUtils.isEmpty(oaid)) {
                Logger.i("callevo.utils.Utils","获取到手机OAID：" + oaid);
                FyApplication.oaid = oaid;
                // Persisting the OAID under "oaid" lets the next initOaid call take the cached
                // branch and skip the SDK lookup.
                saveString(FyApplication.getContext(), "oaid", oaid);
            }
        }
    };


    /**
     * The cached value wins. The lookup SDK runs only when nothing is cached and the device is at
     * API 28 or above; below that no OAID is requested.
     */
    public static void initOaid() {
        // 如果存在SP中，取出来赋值
        if (!TextUtils.isEmpty(getStringFromSp(FyApplication.getContext(), "oaid"))) {
            FyApplication.oaid = getStringFromSp(FyApplication.getContext(), "oaid");
            Logger.i("callevo.utils.Utils","从SP中获取到OAID：" + FyApplication.oaid);
            // 否则初始化SDK
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    JLibrary.InitEntry(FyApplication.getContext());
                    OaidHelper oaidHelper = new OaidHelper(oaidListener);
                    // The OAID arrives asynchronously through oaidListener, so FyApplication.oaid
                    // may still be unset when AnalyticsApi.init runs below.
                    oaidHelper.initOaid(FyApplication.getContext());
                } catch (Exception e) {
                    // Any failure from the lookup SDK is logged and swallowed, so analytics
                    // start-up still happens.
                    Logger.e("callevo.utils.Utils","Android P版本以上，获取OAID失败，" + e.getMessage());
                }
            }
        }
        //上传信息
        AnalyticsApi.init(FyApplication.getContext());

    }


    // 发送消息
    public static void sendHandlerMessage(int code, Object object, Handler handle) {
        // obtainMessage takes a pooled Message already targeted at this handler, so sendToTarget
        // delivers it there. A null handler throws here.
        Message msg = handle.obtainMessage();
        msg.what = code;
        msg.obj = object;
        msg.sendToTarget();
    }




    /**
     * 沉浸式全屏
     *
     * @param context
     * @param isImmersive
     */
    public static void setImmersiveMode(Activity context, boolean isImmersive) {
        // With isImmersive false, all three flags are cleared back to SYSTEM_UI_FLAG_VISIBLE. With
        // it true, the status and navigation bars are hidden and reappear only transiently on a
        // swipe.
        context.getWindow().getDecorView().setSystemUiVisibility(
                !isImmersive ? View.SYSTEM_UI_FLAG_VISIBLE
                        : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * 设置退出监听器,然后注销
     */
    static void setExitListener(Context context) {
        //注销账号
        if (CALLEVO.mExitListener == null) {
            // A default exit listener is installed only when none is set, so a listener registered
            // by the host app takes priority. Once the logout succeeds, the default listener ends
            // the whole process.
            CALLEVO.mExitListener = new ExitListener() {
                @Override
                public void ExitSuccess(String arg0) {
                    System.exit(0);
                }

                @Override
                public void fail(String arg0) {

                }
            };
        }
        // The logout runs whether or not a listener was just installed.
        LogoutHelper.logout(context, CALLEVO.handler);
    }

    /**
     * 获取h5连接
     */
    private static void requestH5Link(final Context context, int type, final ApiListenerInfo info){
        // The type is sent as a decimal string. Only a parsed response whose PartA equals "0"
        // reaches the listener; every other outcome ends in a toast or a printed stack trace.
        SdkApiRequests.getInstance().requestNoticeByType(context,type+"", new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null){
                    try {
                        TwelveFieldHolder data = ResponseParser.parseH5Links(response);
                        if (TextUtils.equals(data.getPartA(),"0")){
                            info.onSuccess(data);
                        }else {
                            // On a non-zero PartA, PartB is shown to the user as the server's
                            // message.
                            showToast(context,data.getPartB(),false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showToast(context,"获取h5链接失败，response为null!",false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(context,"获取h5链接失败，onFailure!"+code,false);
            }
        });
    }


    /**
     * 密码显隐控制
     *
     * @param editText
     * @param showView
     */
    public static void togglePasswordVisible(Context context, EditText editText, ImageView showView) {

        //当输入框为空时，就不允许点击眼睛显现密码
        if (TextUtils.isEmpty(editText.getText())) {
            // Empty text leaves both the icon and the input type unchanged.
            return;
        }
        // The current state is read from an exact input-type match, so any extra input-type flag
        // makes this branch fail and the field switches to visible.
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            //切换成隐藏状态
            int id = SdkPrefs.getResourceId(context, "callevo_pwdeye", "drawable");
            showView.setImageResource(id);
            // The input type and the transformation method are set together so that the state
            // check above matches on the next toggle.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // 密码不可见
            editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            //切换成显示状态
            int id = SdkPrefs.getResourceId(context, "callevo_pwdeye2", "drawable");
            showView.setImageResource(id);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // 密码可见
            editText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }
        // 重新设置焦点
        editText.setSelection(editText.getText().toString().length());
    }




    //保存游戏地址和财务地址
    private static void saveGameUrls(Context context, UserInfo userInfo) {

        // Any failure while storing is ignored, which leaves earlier stored URLs in place.
        try {

            AccountPrefs accountDB = new AccountPrefs(context);
            String userurl = userInfo.getUserurl();
            String gameurl = userInfo.getGameurl();
            // Both URLs go under the "gameuser" group. getGameUrl reads "gameurl" back from the
            // same group.
            accountDB.putValue("gameuser", "userurl", userurl);
            accountDB.putValue("gameuser", "gameurl", gameurl);

        } catch (Exception e) {
        }

    }

    /**
     * The order matters: elapsedSeconds must be set before saveAccount stores it, and
     * postLoginMessage sets SdkPrefs.autoLogin, which fetchGameConfig reads later.
     */
    public static void handleLoginSuccess(final Context context, UserInfo userInfo, AccountPrefs accountDB) {
        // getOnlineTime must return a decimal integer string, because Integer.parseInt throws on
        // anything else and stops the whole login handling.
        int i = Integer.parseInt(accountDB.getOnlineTime(userInfo.getUname(), userInfo.getTime()));
        SessionTimer.elapsedSeconds = i;
        SdkPrefs.channelName = userInfo.getUid();
        SdkPrefs.remarkText = userInfo.getBirthday();
        SdkPrefs.chargeState = userInfo.getIsPlay();
        SdkPrefs.realNameStatus = userInfo.getSinterval();
        SdkPrefs.antiAddictionStatus = userInfo.getEinterval();
        SdkPrefs.sdkMode = userInfo.getOnlinetime();
        SdkPrefs.floatTag = userInfo.getMode();
        //缓存账号
        accountDB.saveAccount(userInfo.getUname(), userInfo.getPassword(), userInfo.getUid(), userInfo.getTime(), SessionTimer.elapsedSeconds + "");
        //存用户数据
        SdkPrefs.saveUser(context, userInfo.getUname(), userInfo.getPassword(), userInfo.getUid(), userInfo.getTime());
        // Always reports "success", which sets SdkPrefs.autoLogin to true before the delayed
        // config fetch checks it.
        postLoginMessage("success", userInfo.getMsg(), userInfo.getUid(), userInfo.getTime(),
                userInfo.getGametoken(), userInfo.getAuth());
        saveGameUrls(context, userInfo);

        // The listener's onRealName is called only when the birthday field is non-empty and a user
        // listener is registered.
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            if (CALLEVO.userlistenerinfo != null) {
                CALLEVO.userlistenerinfo.onRealName(userInfo.getBirthday());
            }
        }
        //延迟获取h5链接接口
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is bound to the calling thread's Looper, so this method must run on
                // a thread that has one, such as the main thread. The 500 ms delay runs the config
                // fetch after the login message above has been posted.
                fetchGameConfig(context);
            }
        }, 500);
    }


    /**
     * 设置WebView
     */
    @SuppressLint({"ClickableViewAccessibility", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static void setupWebView(Context context, FyFilletWebView mWebView, boolean isTransparent, boolean isRound) {

        // 设置其背景颜色为透明
        if (isTransparent) {
            // Both the color and the background alpha are set so the WebView draws nothing behind
            // the page.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0);
        }
        // 仅顶部设置圆角
        if (isRound) {
            mWebView.setIsTopRound(true);
        }
        // 支持viewport
        mWebView.getSettings().setUseWideViewPort(true);
        // 适应内容大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setVerticalScrollBarEnabled(false); //不显示垂直方向滚动条
        mWebView.setHorizontalScrollBarEnabled(false);//不显示水平方向滚动条

        mWebView.getSettings().setSupportZoom(false);//不支持缩放
        mWebView.getSettings().setSaveFormData(false);//不保存表单数据
        mWebView.getSettings().setSavePassword(false);//不保存密码数据
        mWebView.getSettings().setBuiltInZoomControls(false);// 隐藏缩放按钮
        // Needed for the page scripts to call the JsInterface bound further down.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        //使用软件渲染
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //缓存模式,不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only API 21 and above have a mixed-content setting; there, http resources on https
            // pages are blocked.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //允许加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);


        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WebSettings.ZoomDensity zoom;

        // Only the exact medium and low densities get their own zoom; every other density,
        // including high, falls to FAR.
        if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            zoom = WebSettings.ZoomDensity.MEDIUM;
        } else if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
            zoom = WebSettings.ZoomDensity.CLOSE;
        } else {
            zoom = WebSettings.ZoomDensity.FAR;
        }
        mWebView.getSettings().setDefaultZoom(zoom);//设置默认缩放大小
        mWebView.getSettings().setTextZoom(100);
        // Scripts in the page reach a JsInterface created for this context through the global name
        // "AndroidWebView".
        mWebView.addJavascriptInterface(new JsInterface(context), "AndroidWebView");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        mWebView.requestFocus(View.FOCUS_DOWN);
        //点击事件获取焦点
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on press and release so that input fields in the page can get
                // the keyboard.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // clicks normally.
                return false;
            }
        });
    }

    /**
     * 保存String数据到缓存
     *
     * @param context
     * @param key
     * @param message
     */
    public static void saveString(Context context, String key, String message) {
        // Storage errors are swallowed, so a failed save is silent and a later getStringFromSp
        // returns whatever was there before.
        try {
            new AccountPrefs(context).putValue(key, key, message);
        } catch (Exception e) {

        }
    }

    /**
     * 显示提示信息
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg, boolean isTop) {
        // A new ToastHelper is built for each call; isTop is passed straight through to it.
        ToastHelper toastHelper = new ToastHelper(context);
        toastHelper.showToast(msg, isTop);

    }


    /**
     * 发送登录信息：sdk回调、传值
     */

    public static void postLoginMessage(String result, String msg, String uid, String time, String gametoken, String auth) {
        // Only the exact text "success" sets autoLogin. Nothing here sets it back to false.
        if (result.equals("success")){
            SdkPrefs.autoLogin = true;
        }
        LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
        loginMessageinfo.setMsg(msg);
        loginMessageinfo.setResult(result);
        loginMessageinfo.setTime(time);
        loginMessageinfo.setGametoken(gametoken);
        loginMessageinfo.setAuth(auth);
        loginMessageinfo.setUid(uid);
        Message message = new Message();
        message.obj = loginMessageinfo;
        // what = 1 is the login-result code that CALLEVO.handler receives, with the
        // LoginMessageinfo in obj.
        message.what = 1;
        CALLEVO.handler.sendMessage(message);
    }


    /**

     * 判断当前系统时间是否在指定时间的范围内

     *

     * @param beginHour 开始小时，例如22

     * @param beginMin 开始小时的分钟数，例如30

     * @param endHour 结束小时，例如8

     * @param endMin 结束小时的分钟数，例如0

     * @return true表示在范围内，否则false

     */

    static boolean isInTimeRange(int beginHour, int beginMin, int endHour, int endMin)
    {
        // Times come from android.text.format.Time in the local zone. Start and end copy the
        // current date and seconds and change only the hour and minute.
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTimeMillis);
        Time startTime= new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute= beginMin;
        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour= endHour;
        endTime.minute= endMin;
        // Equal or reversed bounds are treated as a window that crosses midnight. For equal
        // bounds, such as 8:00 to 8:00, that makes every moment count as in range.
        if (!startTime.before(endTime))
        {
            // For 22:30 to 8:00, start moves back to yesterday 22:30. At 07:00 now lies between
            // yesterday 22:30 and today 8:00, so the result is true.
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            result= !now.before(startTime)&&!now.after(endTime);
            Time startTimeInThisDay= new Time();

            startTimeInThisDay.set(startTime.toMillis(true)+ aDayInMillis);
            // This covers the evening part of the window. At 23:00 the check above fails, because
            // now is after today's 8:00, but now is not before today's 22:30, so the result is
            // true.
            if (!now.before(startTimeInThisDay))
            {
                result = true;

            }

        }
        else
        {
            // Same-day window: both ends are inclusive, so 9:00 to 17:00 includes 9:00 and 17:00
            // themselves.
            result = !now.before(startTime)&&!now.after(endTime);
        }
        return result;

    }



    /**
     * 判断内存是否足够
     */

    public static boolean isLowMemory(Activity context){
        // Reports the system's own lowMemory flag from ActivityManager.MemoryInfo; no threshold is
        // computed here.
        boolean isLow = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        if (outInfo.lowMemory){
            isLow = true;
        }
        return isLow;
    }




    /**
     * 是否成年
     *
     * @param idIdcard
     * @return
     */
    static boolean isAdult(String idIdcard) {
        // A null or empty value counts as not adult.
        if (TextUtils.isEmpty(idIdcard)) {
            return false;
        }
        Date birthDay = null;
        try {
            // The first eight characters are parsed as yyyyMMdd with the default lenient parser.
            // Anything that follows them is ignored.
            birthDay = new SimpleDateFormat("yyyyMMdd").parse(idIdcard);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();

        int yearNow = cal.get(Calendar.YEAR); // 当前年份
        int monthNow = cal.get(Calendar.MONTH); // 当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // The year difference alone decides when it is not exactly 18; at 18, months and then days
        // break the tie.
        int age = yearNow - yearBirth; // 计算整岁数
        if (age > 18) {
            return true;
        } else if (age < 18) {
            return false;
        } else {
            int aged = monthNow - monthBirth;
            if (aged > 0) {
                return true;
            } else if (aged < 0) {
                return false;
            } else { // 同月份的，判断日期得出年龄
                int agedDay = dayOfMonthNow - dayOfMonthBirth;
                // Turning 18 today counts as adult. Someone born on the 15th is adult on the 15th
                // of their birth month eighteen years later, and not on the 14th.
                if (agedDay >= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 比较是否是同一天
     *
     * @param sourceTime
     * @param comparedTime
     * @return
     */
    static boolean isSameDay(String sourceTime, String comparedTime) {
        // Any exception, including a null or non-numeric input, makes the result false.
        try {

            Calendar pre = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

            Long sourcetime = null;
            Long comparedtime = null;

            // A 10-character value is taken as epoch seconds and anything else as milliseconds:
            // "1234567890" becomes 1234567890000 ms.
            if (sourceTime.length() == 10) {
                sourcetime = Long.parseLong(sourceTime) * 1000;
            } else {
                sourcetime = Long.valueOf(sourceTime);
            }

            if (comparedTime.length() == 10) {
                comparedtime = Long.parseLong(comparedTime) * 1000;
            } else {
                comparedtime = Long.valueOf(comparedTime);
            }

            // The format-and-parse round trip drops the milliseconds; the day comparison below
            // uses the default time zone.
            String sourceTimetemp = sdf.format(sourcetime);
            String comparedTimetemp = sdf1.format(comparedtime);

            Date date1 = sdf.parse(sourceTimetemp);
            Date date2 = sdf1.parse(comparedTimetemp);
            pre.setTime(date1);
            cal.setTime(date2);

            return isSameDay(pre, cal);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 比较是否是同一天
     *
     * @param pre
     * @param cal
     * @return
     */
    private static boolean isSameDay(Calendar pre, Calendar cal) {
        // Two instants are on the same day only when era, year and day of year all match in each
        // Calendar's zone.
        if (pre == null || cal == null) {
            return false;
        }
        return (pre.get(Calendar.ERA) == cal.get(Calendar.ERA) &&
                pre.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                pre.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 获取targetSDK版本
     *
     * @param context
     * @return
     */
    private static int getTargetSdkVersion(Context context) {
        // Returns 0 when the package info can't be read, which sends hasStoragePermission into its
        // below-M branch.
        int targetSdkVersion = 0;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        }
        return targetSdkVersion;
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    static String formatHour(String time) {

        // The input is epoch seconds as a decimal string. A value outside int range makes
        // Integer.parseInt throw.
        String result = "";

        SimpleDateFormat format = new SimpleDateFormat("HH");

        long _time = Integer.parseInt(time);

        // Gives the two-digit hour in the device's time zone. "3600" is one hour after the epoch,
        // which prints "01" in UTC but something else in other zones.
        result = format.format(new Date(_time * 1000));
        return result;
    }

    /**
     * 打开H5页面
     * @param txtType
     */
    public static void openH5Page(final Context context, final String txtType){
        // Type 21 is always requested; fetchGameConfig always includes it too.
        requestH5Link(context,21, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                String url = ((TwelveFieldHolder)data).getPartF();

                // The assignment inside the check updates SdkPrefs.extraText even when the URL is
                // empty.
                if (!TextUtils.isEmpty((SdkPrefs.extraText = url))){
                    if ( !TextUtils.isEmpty(txtType)) {
                        ((Activity) context).finish();
                        // The context must be an Activity, because it is cast and finished before
                        // the tip dialog opens. Closing the dialog triggers setExitListener, which
                        // logs the account out.
                        DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + txtType, false, new TouristInstructionsDialog.OnCloseListener() {
                            @Override
                            public void onClose(Context context) {
                                setExitListener(context);
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * 游戏标识是否开启
     *
     * @return
     */
    public static boolean isGameFlagOn() {
        // True only for the exact string "1"; null or any other value gives false.
        return TextUtils.equals(AppConfig.gameFlag, "1");
    }


    /**
     * 判断Activity是否Destroy
     * @param activity
     * @return
     */
    public static boolean isActivityValid(Activity activity) {
        // A null, finishing or restricted Activity is reported as not valid.
        if (activity == null) {
            return false;
        }
        // 此方法可以判断Activity生命周期是否结束了，finish() 会返回true
        if (activity.isFinishing() || activity.isRestricted()) {
            return false;
        }
        // 在Android 4.2(17)版本后，提供了此方法可以用来判断Activity是否destroyed 。如果Activity不是destroyed，则可进一步判断生命周期
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17. If calling it throws, the Activity is treated
            // as valid rather than letting the failure propagate.
            try {
                if (activity.isDestroyed()) {
                    return false;
                }
            }  catch (Exception e) {
                e.printStackTrace();
                return true;
            } catch (Error error){
                error.printStackTrace();
                return true;
            }
        }

        return true;
    }

    /**
     * 格式化分钟
     *
     * @param time
     * @return
     */
    static String formatMinute(String time) {

        String result = "";

        SimpleDateFormat format = new SimpleDateFormat("mm");

        // Same conversion as formatHour, but it prints the two-digit minute. Time zones with a
        // half-hour offset change this value.
        long _time = Integer.parseInt(time);

        result = format.format(new Date(_time * 1000));
        return result;
    }

    /**
     * 防止快速点击
     *
     * @return
     */
    public synchronized static boolean isFastClick() {
        // Returns true when the call comes within 1000 ms of the last accepted click. Only
        // accepted clicks move lastClickTime, so the window is measured from the last click that
        // passed.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The lower bound 0 < timeD means a clock that went backwards, or two clicks in the same
        // millisecond, counts as not fast and resets the anchor.
        boolean result = 0 < timeD && timeD < 1000;
        if (!result) {
            lastClickTime = time;
        }
        return result;
    }

    /**
     * 文字添加下划线
     *
     * @param text
     * @return
     */
    public static SpannableString underlineText(String text) {
        // The span covers the whole text. Because it is INCLUSIVE_EXCLUSIVE, text inserted at the
        // start is underlined and text appended at the end is not.
        SpannableString spannableString = new SpannableString(text);
        // 下划线
        spannableString.setSpan(new UnderlineSpan(), 0,
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 获取渠道号
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Sources are tried in order: the cached value (only when context is null), then
        // FyApplication, the channel reader, APK entries, and the config default. The first
        // non-empty one is cached in SdkPrefs.channelId.
        String channel;
        // Short-circuiting means the cached channel is read here only when context is null. With a
        // non-null context, the lookups below always run again.
        if ((context == null) && !TextUtils.isEmpty((channel = SdkPrefs.channelId))){
            return channel;
        }


        if (!TextUtils.isEmpty(FyApplication.getChannel_id())) {
            SdkPrefs.channelId = FyApplication.getChannel_id();
            Logger.i("callevo.utils.Utils","getChannel_id---" + FyApplication.getChannel_id());
            if (!TextUtils.isEmpty((channel = SdkPrefs.channelId))){
                return channel;
            }
        }


        // 尝试读取渠道配置

        try {
            // Reader errors are swallowed, so the lookup falls through to the APK scan.
            String channelId = ChannelReader.getChannel(context,"","");
            if (!TextUtils.isEmpty(channelId)) {
                SdkPrefs.channelId = channelId;
                Logger.i("callevo.utils.Utils","sdk_channel---" + SdkPrefs.channelId);
                return channelId;
            }
        }catch (Exception e){

        }
        // 尝试从APK文件条目中取得渠道号
        if (!TextUtils.isEmpty(channel = getChannelFromApk(context))) {
            SdkPrefs.channelId = channel;
            return channel;
        }

        try {
            if (!TextUtils.isEmpty(AppConfig.defaultChannel)) {
                SdkPrefs.channelId = AppConfig.defaultChannel;
                Logger.i("callevo.utils.Utils","sdk_channel---" + SdkPrefs.channelId);
                return AppConfig.defaultChannel;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // When every source is empty the cache is cleared, so a previous channel does not persist.
        SdkPrefs.channelId="";
        return "";
    }

    /**
     * 去掉金额末尾多余的0
     *
     * @param number
     * @return
     */
    public static String trimTrailingZeros(String number) {
        // Null or empty input returns "0". Numbers without a dot, and numbers that start with one,
        // are returned unchanged.
        if (!TextUtils.isEmpty(number)) {
            if (number.indexOf(".") > 0) {
                // 去掉多余的0
                number = number.replaceAll("0+?$", "");
                // 如最后一位是.则去掉
                number = number.replaceAll("[.]$", "");
            }
        } else {
            number = "0";
        }
        return number;
    }

    /**
     * 获取H5链接配置
     */
    private static void fetchGameConfig(final Context context) {

        // Builds a comma-separated list of notice type codes from the on/off flags in SdkPrefs.
        // With only float and gift on, the request sends "1,2,21,50,51".
        StringBuilder sb = new StringBuilder();
        if (TextUtils.equals(SdkPrefs.floatOpen, "1")) {
            sb.append("1,");
        }
        if (TextUtils.equals(SdkPrefs.giftOpen, "1")) {
            sb.append("2,");
        }
        if (TextUtils.equals(SdkPrefs.customerServiceOpen, "1")) {
            sb.append("3,");
        }
        if (TextUtils.equals(SdkPrefs.newsOpen, "1")) {
            sb.append("4,");
        }
        if (TextUtils.equals(SdkPrefs.recommendOpen, "1")) {
            sb.append("5,");
        }
        // Type 20 is requested only when notices are on and no remark text (the user's birthday)
        // is set yet.
        if (TextUtils.equals(SdkPrefs.noticeState, "1") && TextUtils.isEmpty(SdkPrefs.remarkText)) {
            sb.append("20,");
        }
        sb.append("21,");

        if (TextUtils.equals(SdkPrefs.exitPageOpen, "1")) {
            sb.append("30,");
        }

        sb.append("50,");
        sb.append("51,");

        if (TextUtils.isEmpty(sb.toString())) {

            return;
        }

        // The substring drops the trailing comma. It always has one to drop, because codes 21, 50
        // and 51 are appended unconditionally.
        SdkApiRequests.getInstance().requestNoticeByType(context, sb.toString().substring(0, sb.toString().length() - 1), new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        TwelveFieldHolder config = ResponseParser.parseH5Links(response);
                        if (TextUtils.equals(config.getPartA(), "0")) {
                            // The ten parsed fields replace the SdkPrefs values that
                            // startLoginFlow and openH5Page read afterwards.
                            SdkPrefs.moneyText = config.getPartC();
                            SdkPrefs.nickName = config.getPartD();
                            SdkPrefs.birthText = config.getPartG();
                            SdkPrefs.phoneText = config.getPartI();
                            SdkPrefs.emailText = config.getPartJ();
                            SdkPrefs.priceText = config.getPartE();
                            SdkPrefs.extraText = config.getPartF();
                            SdkPrefs.channelText = config.getPartH();
                            SdkPrefs.productText = config.getPartK();
                            SdkPrefs.reserveText = config.getPartL();

                            // In debug mode the login flow is skipped, but the login tip dialog is
                            // still shown with the cached "user" entry.
                            if (SdkPrefs.autoLogin ){
                                if (!SdkPrefs.debugMode) {
                                    startLoginFlow(context);
                                }
                                String user = SdkPrefs.userInfo.get("user");
                                DialogManager.showLoginTipDialog(user, new FyLoginTipDialog.LoginTipCallback() {
                                    @Override
                                    public void onTipDismissed(Context context) {

                                    }
                                });
                            }
                        } else {
                            showToast(context,config.getPartB(),false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(context,"获取h5链接失败，response为null!",false);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(context,"获取h5链接失败，onFailure!"+code,false);
            }
        });
    }



    /**
     * Scans the installed APK's zip entries for a name containing the channel marker past position
     * 0, then returns the text after the first underscore. "META-INF/Yytxchannel_123" gives "123",
     * and "a_b_c" gives "b_c".
     */
    private static String getChannelFromApk(Context context)
    {
        // 从APK文件条目中读取渠道号
        if(context == null) {
            // A null context yields "", so getChannel moves on to the config default.
            return "";
        }

        ZipFile zfile = null;
        String rawCode = "";
        try {
            String path = context.getApplicationInfo().sourceDir;
            Logger.d("callevo.utils.Utils",path);
            zfile = new ZipFile(path);
            Enumeration<?> entries = zfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                int channelIndex = entryName.indexOf("Yytxchannel");
                // An index above 0 is required, so an entry whose name starts with the marker is
                // skipped.
                if (channelIndex > 0) {
                    rawCode = entryName ;
                    Logger.d("callevo.utils.Utils","==>" + rawCode );
                    break;
                }
            }

        } catch (IOException e) {
            Logger.e("callevo.utils.Utils","获取渠道信息异常：" + e.getMessage());
        }finally {
            // The zip file is closed on every path; an error while closing is only logged.
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                    Logger.w("callevo.utils.Utils",e.getMessage());
                }
            }
        }

        // A name without an underscore, or no matching entry at all, gives "".
        if (rawCode.split("_").length >= 2) {
            rawCode = rawCode.substring(rawCode.split("_")[0].length()+1);
        } else {
            rawCode = "";
        }

        return rawCode;
    }



    /**
     * 获取财务地址
     *
     * @return
     */
    public static String getGameUrl(Context context) {

        AccountPrefs accountDB = new AccountPrefs(context);
        // Reads the value that saveGameUrls stored under the "gameuser" group.
        return accountDB.getValue("gameuser", "gameurl");
    }

    /**
     * 获取游戏的包名
     *
     * @param context 上下文
     * @return 包名:如 com.test.apk
     */
    public synchronized static String getAppPackageName(Context context) {
        // Any failure is printed and "" is returned, so callers must handle an empty package name.
        String packageName = "";
        try {
            //获取包管理器
            PackageManager pm = context.getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            //包名
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // The width is in pixels for the default display at its current rotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 判断是否拥有读写手机存储的权限
     *
     * @param context
     * @return
     */
    public static boolean hasStoragePermission(Context context) {

        // A null context returns false rather than throwing.
        Logger.v("callevo.utils.Utils", "check hasPermission：" + context);
        if (context == null){
            Logger.w("callevo.utils.Utils","check hasPermission：context is null");
            return false;
        }

        // Apps whose target is below M are checked with the support PermissionChecker; other apps
        // use ContextCompat. Either way, only an exact PERMISSION_GRANTED result gives true.
        if (Utils.getTargetSdkVersion(context) < Build.VERSION_CODES.M) {
            Logger.d("callevo.utils.Utils","check hasPermission < M："+PermissionChecker.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE"));
            Logger.d("callevo.utils.Utils","check hasPermission < M："+(PermissionChecker.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
            if (PermissionChecker.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }else {
            Logger.d("callevo.utils.Utils","check hasPermission > M："+ContextCompat.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE"));
            Logger.d("callevo.utils.Utils","check hasPermission > M："+(ContextCompat.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
            if (ContextCompat.checkSelfPermission(context,"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        return false;

    }

    /**
     * 是否横竖屏
     *
     * @param context
     * @return
     */
    public static boolean isPortrait(Context context) {

        // 获取当前屏幕方向（横屏，或者竖屏）
        int orientation = context.getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT gives true; landscape and undefined both give false.
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @param context
     * @return
     */
    static boolean isWeChatInstalled(Context context) {
        // Walks every installed package and compares its name to one fixed package id; this needs
        // the app to be able to see that package in the list.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                // pn 即包名
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始登录流程
     *
     * @param context
     */
    private static void startLoginFlow(final Context context) {

        // With notices off, the push dialog with productText is shown instead of any real-name or
        // session step.
        if (TextUtils.equals(SdkPrefs.noticeState, "1")) {
            if (!TextUtils.isEmpty(SdkPrefs.priceText)) {
                // When floatTag is "1", one of three status combinations can start the session at
                // once and skip the auth dialog. Those early returns also skip the floating-window
                // scheduling at the end.
                if (TextUtils.equals(SdkPrefs.floatTag,"1")){
                    // Both statuses are non-"0" and sdkMode is "0": the session starts right away
                    // when the current time is outside the window that
                    // SessionTimer.isWithinTimeWindow checks.
                    if (!TextUtils.equals(SdkPrefs.realNameStatus,"0") && !TextUtils.equals(SdkPrefs.antiAddictionStatus,"0")
                            && TextUtils.equals(SdkPrefs.sdkMode,"0")
                            && !SessionTimer.isWithinTimeWindow(SdkPrefs.realNameStatus,SdkPrefs.antiAddictionStatus)) {
                        SessionTimer.launchSession();
                        return;
                    }

                    // Both statuses are "0": sdkMode is read as a number of seconds, and the
                    // session starts once elapsedSeconds has reached it. A non-numeric sdkMode
                    // throws from parseInt.
                    if (TextUtils.equals(SdkPrefs.realNameStatus,"0") && TextUtils.equals(SdkPrefs.antiAddictionStatus,"0")
                            && !TextUtils.equals(SdkPrefs.sdkMode,"0")
                            && SessionTimer.elapsedSeconds >= Integer.parseInt(SdkPrefs.sdkMode)) {
                        SessionTimer.launchSession();
                        return;
                    }

                    // Both statuses are set and sdkMode is non-zero: either leaving the time
                    // window or reaching the elapsed limit is enough.
                    if (!TextUtils.equals(SdkPrefs.realNameStatus,"0") && !TextUtils.equals(SdkPrefs.antiAddictionStatus,"0")
                            && !TextUtils.equals(SdkPrefs.sdkMode,"0")
                            && (!SessionTimer.isWithinTimeWindow(SdkPrefs.realNameStatus,SdkPrefs.antiAddictionStatus)
                            || SessionTimer.elapsedSeconds >= Integer.parseInt(SdkPrefs.sdkMode))) {
                        SessionTimer.launchSession();
                        return;
                    }
                }
                // The dialog URL carries floatTag as its mode parameter.
                DialogManager.showAuthDialog(SdkPrefs.priceText+"&mode="+SdkPrefs.floatTag, new RealnameDialog.RealnameListener() {
                    @Override
                    public void onNext(String value) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Work is posted to the UI thread because the callback may arrive
                                // elsewhere, so the context must be an Activity. With floatTag
                                // "1", the session starts only after the tip dialog closes.
                                if (TextUtils.equals(SdkPrefs.floatTag,"1")) {
                                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=4", false, new TouristInstructionsDialog.OnCloseListener() {
                                        @Override
                                        public void onClose(Context context) {
                                            SessionTimer.launchSession();
                                        }
                                    });
                                }
                                else   SessionTimer.launchSession();
                            }
                        });

                    }
                    @Override
                    public void onBack(String value) {
                        SessionTimer.launchSession();
                    }
                });
            } else {
                // With notices on but no priceText, the session starts with no dialog.
                SessionTimer.launchSession();
            }
        } else {
            DialogManager.showPushDialog(SdkPrefs.productText);
        }
        //开始显示悬浮框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The float appears one second after the flow starts, and only on the paths that
                // reach this point.
                if (context != null){
                    FloatManager.showFloat();
                }
            }
        }, 1000);
    }
}
