// Stand-in for the host channel SDK (com.rhsdk.sdk.Rhsdk): inits through the SDK server's fusion init, signs in a channel user made once per install, answers every call through the listener it is handed, on the main thread; a payment answers unpaid.
package com.rhsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.config.SdkPrefs;
import app.http.StringCallback;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.InitListener;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Rhsdk {
    private static final String TAG = "Rhsdk";
    private static Rhsdk instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Rhsdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Rhsdk getInstance(Context context) {
        if (instance == null) {
            instance = new Rhsdk(context);
        }
        return instance;
    }

    /**
     * Inits with the SDK server's fusion init; its token is the session token (SdkPrefs.sessionToken)
     * that login and the fusion requests need.
     */
    public void init(Context context, final InitListener listener) {
        SdkApiRequests.getInstance().requestFusionInit(context, Utils.getChannel(context), new StringCallback() {
            @Override
            public void onResponse(String body) {
                String token = "";
                try {
                    token = new JSONObject(body).getJSONObject("data").optString("token");
                } catch (JSONException e) {
                    Log.w(TAG, "fusion init: " + e.getMessage());
                }
                if (token.isEmpty()) {
                    listener.fail("init fail");
                } else {
                    SdkPrefs.sessionToken = token;
                    listener.Success("init success");
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                listener.fail("init fail");
            }
        });
    }

    public void login(Activity activity, final ApiListenerInfo listener) {
        SharedPreferences sp = context.getSharedPreferences("rhsdk", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        final LoginMessageinfo info = new LoginMessageinfo();
        info.setResult("success");
        info.setMsg("login success");
        info.setUid(uid);
        info.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        // A fresh gametoken on each call and an empty auth, made on the device; in a real channel
        // login the server issues and signs these.
        info.setGametoken(UUID.randomUUID().toString().replace("-", ""));
        info.setAuth("");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(info);
            }
        });
    }

    /**
     * Ends the channel session and tells the game through its user listener.
     */
    public static void logout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CALLEVO.userlistenerinfo != null) {
                    CALLEVO.userlistenerinfo.onLogout("logout");
                }
            }
        });
    }

    public void submitRoleData(Context context, RoleExtData data) {
        Log.i(TAG, "role data type=" + data.getDataType() + " role=" + data.getRoleId());
    }

    /**
     * No billing here: every order stays unpaid.
     */
    public void pay(Activity activity, PaymentInfo info, final ApiListenerInfo listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail("unpaid");
            }
        });
    }

    public void setExitListener(Activity activity, final ExitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.ExitSuccess("exit");
            }
        });
    }

    public static void handleIntent(Intent intent) {
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
