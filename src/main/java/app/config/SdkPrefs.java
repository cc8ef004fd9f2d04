/*
 * Keeps process-wide SDK state in static fields, without synchronisation and without writing
 * anything to storage, so every value is lost when the process ends. getResourceId and getColor
 * look up resources by name in the host app's package, so the SDK needs no compiled R ids. A name
 * that is not found gives id 0. setSecretKey is the only setter with side effects: it sets two
 * fields and then notifies the single registered listener on the main thread.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime state of the SDK: values from initInterface, the server's init response, the login
 * result and the H5-link response, plus resource lookup by name.
 */
public class SdkPrefs {

    /** Told when setSecretKey changes the secret-message flag. */
    public interface UpdateListener {
        void onKeyChanged();
    }

    /**
     * Holds one listener only: assigning a new one replaces the old. With null, nobody is told.
     */
    public static UpdateListener updateListener;

    // From CALLEVO.initInterface: the game's appid and appkey.
    public static int appId;
    public static String appKey;
    // Channel id, sent as "ver".
    public static String channelId;

    // Session token from the init response; empty until the SDK is initialised.
    public static String sessionToken = "";
    public static String channelName;
    // Keys "user", "pwd", "uid", "time", filled by saveUser.
    public static Map<String, String> userInfo = new HashMap<>();
    public static boolean autoLogin;
    public static boolean debugMode;
    public static boolean isReady;
    // One-key login state (see JVerificationHelper).
    public static int oneKeyState;
    public static String accountTag;

    // Init response. Float style prefix "df"/"hf"; empty until the response arrives.
    public static String floatStyle = "";
    public static String floatOpen;
    public static String giftOpen;
    public static String customerServiceOpen;
    public static String newsOpen;
    public static String recommendOpen;
    public static String exitPageOpen;
    public static String noticeState;
    public static String heartbeatOpen;
    public static String heartbeatInterval;
    public static String secretCardUrl;
    public static String regState;
    public static String visitorReg;
    public static String switchAccountOpen;
    public static String protocolRequired;
    public static String agreementUrl;
    public static String privacyGuideUrl;
    public static String baseUrl;
    public static String findPwdUrl;
    public static String floatLogoUrl;
    public static String inviteCodeOpen;
    public static String floatLogoUrl2;
    public static String agreeUrl;
    public static String privacyUrl;
    public static String oneKeyType;
    public static String autoVisitor;
    public static String secretMsgOpen;
    public static String protocolPrechecked;
    // Float forum entry, not in use.
    public static String onlineState = "0";

    // Login result.
    public static String remarkText;
    public static String chargeState;
    public static String realNameStatus;
    public static String antiAddictionStatus;
    public static String sdkMode;
    public static String floatTag;
    public static int retryLimit;

    // H5-link response.
    public static String moneyText;
    public static String nickName;
    public static String priceText;
    public static String extraText;
    public static String birthText;
    public static String channelText;
    public static String phoneText;
    public static String emailText;
    public static String productText;
    public static String reserveText;

    // Secret message: "1" shows the float entry, set by setSecretKey.
    public static String appSecret = "0";
    public static String secretData = "";
    public static String cardText;

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(Context context, String name) {
        // A missing name gives id 0, and Resources.getColor throws Resources.NotFoundException for
        // it.
        return context.getResources().getColor(getResourceId(context, name, "color"));
    }

    /**
     * Writes only to the in-memory map. Nothing is stored here, so the values last only as long as
     * the process.
     */
    public static void saveUser(Context context, String user, String pwd, String uid, String time) {
        userInfo.put("user", user);
        userInfo.put("pwd", pwd);
        userInfo.put("uid", uid);
        userInfo.put("time", time);
    }

    /** Stores the server's secret-message flag and tells the float view on the main thread. */
    public static void setSecretKey(String value) {
        // Both fields take the same value, so each reader sees the server's flag.
        appSecret = value;
        secretData = value;
        // The listener is copied to a local, so the posted runnable calls the one present now,
        // even if updateListener is cleared before it runs.
        final UpdateListener listener = updateListener;
        if (listener != null) {
            // Posting to the main looper lets a network thread call setSecretKey while the
            // listener always runs on the UI thread. The call is deferred even when it is already
            // made on that thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onKeyChanged();
                }
            });
        }
    }
}
