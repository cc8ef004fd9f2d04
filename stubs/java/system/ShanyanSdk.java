// Stand-in for the Shanyan one-key carrier sign-in SDK (system.ShanyanSdk): no carrier and no drawn page; it answers on the main thread as a device whose SIM number is made once per install, and hands over the token "onekey-<phone>".
package system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.a_2;
import com.chuanglan.shanyan_sdk.listener.d;
import com.chuanglan.shanyan_sdk.listener.h;
import com.chuanglan.shanyan_sdk.listener.i;
import com.chuanglan.shanyan_sdk.tool.e;

import java.util.Locale;
import java.util.Random;

public class ShanyanSdk {
    private static final ShanyanSdk INSTANCE = new ShanyanSdk();

    private Context context;
    private e authConfig;
    private a_2 actionListener;

    public static ShanyanSdk getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        SdkConfig.debugMode = debug;
    }

    public void setLogEnabled(boolean enabled) {
        SdkConfig.logEnabled = enabled;
    }

    public void init(Context context, String appId, final com.chuanglan.shanyan_sdk.listener.e listener) {
        this.context = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SdkConfig.initFlag = true;
                listener.a(1022, "init success");
            }
        });
    }

    public void setPrefetchTimeout(int seconds) {
    }

    public void prefetchPhoneInfo(final d listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String phone = phoneNumber();
                listener.a(1022, "{\"number\":\"" + phone.substring(0, 3) + "****" + phone.substring(7) + "\"}");
            }
        });
    }

    public void setAuthConfig(e portrait, e landscape) {
        this.authConfig = portrait;
    }

    public void setActionListener(a_2 listener) {
        this.actionListener = listener;
    }

    /**
     * The page is not drawn: it opens (1000), its agreement box is ticked if it was not (action 2),
     * its login button pressed (action 3), and the token answered with code 1000.
     */
    public void openLoginAuth(boolean fullScreen, final i openListener, final h loginListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openListener.a(1000, "open success");
                if (actionListener != null) {
                    if (authConfig == null || !authConfig.privacyChecked) {
                        actionListener.a(2, 1, "");
                    }
                    actionListener.a(3, 1, "");
                }
                loginListener.a(1000, "{\"token\":\"onekey-" + phoneNumber() + "\"}");
            }
        });
    }

    /**
     * The page is not drawn, so there is nothing to close.
     */
    public void finishAuthActivity() {
    }

    public void setLoadingVisible(boolean visible) {
    }

    /**
     * The SIM's number: made once per install, shared with the other one-key stand-in.
     */
    private String phoneNumber() {
        SharedPreferences sp = context.getSharedPreferences("onekey_sim", Context.MODE_PRIVATE);
        String phone = sp.getString("phone", null);
        if (phone == null) {
            phone = "139" + String.format(Locale.US, "%08d", new Random().nextInt(100000000));
            sp.edit().putString("phone", phone).apply();
        }
        return phone;
    }
}
