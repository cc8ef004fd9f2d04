// Stand-in for JVerification one-key carrier sign-in (cn.jiguang.verifysdk.api.JVerificationInterface): no carrier and no drawn page; it answers on the main thread as a device whose SIM number is made once per install, and hands over the token "onekey-<phone>".
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.Random;

public class JVerificationInterface {
    private static volatile boolean initSuccess;
    private static JVerifyUIConfig uiConfig;

    /**
     * The flag is ignored here, whereas JVerification turns its debug logging on or off with it.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Always succeeds with 8000 on the next main-looper turn and ignores timeout, unlike
     * JVerification, whose init can fail or time out.
     */
    public static void init(Context context, int timeout, final RequestCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initSuccess = true;
                callback.onResult(8000, "init success");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void preLogin(final Context context, int timeout, final PreLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String phone = phoneNumber(context);
                listener.onResult(7000, phone.substring(0, 3) + "****" + phone.substring(7));
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * The page is not drawn: it is shown (event 2), its agreement box is ticked if it was not (6),
     * its login button pressed (8), and the token answered with code 6000.
     */
    public static void loginAuth(final Context context, final LoginSettings settings, final VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AuthPageEventListener events = settings.authPageEventListener;
                if (events != null) {
                    events.onEvent(2, "auth page shown");
                    if (uiConfig == null || !uiConfig.privacyState) {
                        events.onEvent(6, "checkbox checked");
                    }
                    events.onEvent(8, "login button clicked");
                }
                listener.onResult(6000, "onekey-" + phoneNumber(context), "CM");
            }
        });
    }

    /**
     * The page is not drawn, so there is nothing to close.
     */
    public static void dismissLoginAuthActivity() {
    }

    /**
     * The SIM's number: made once per install, shared with the other one-key stand-in.
     */
    static String phoneNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("onekey_sim", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", null);
        if (phone == null) {
            phone = "139" + String.format(Locale.US, "%08d", new Random().nextInt(100000000));
            sp.edit().putString("phone", phone).apply();
        }
        return phone;
    }
}
