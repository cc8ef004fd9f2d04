/*
 * Holds process-wide SDK state in public static fields: operator details, init endpoints,
 * timestamps, listener slots, feature switches and flags. Only the Atomic and volatile fields give
 * cross-thread visibility. The plain fields need outside synchronization if they are shared
 * between threads.
 */
package system;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener;
import com.chuanglan.shanyan_sdk.listener.b;
import com.chuanglan.shanyan_sdk.listener.f;
import com.chuanglan.shanyan_sdk.listener.g;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkConfig {
    public static String operatorName = "Unknown_Operator";
    public static int operatorType;
    /**
     * The two endpoints differ only in their final version segment, v3 versus v4.
     */
    public static String accountInitUrlV3 = "https://sy.cl2009.com//flash/accountInit/v3";
    public static String accountInitUrlV4 = "https://sy.cl2009.com//flash/accountInit/v4";
    public static boolean initFlag;
    /**
     * These stamps are set once, at class initialization. The wall-clock ones use
     * currentTimeMillis. The uptime ones use SystemClock.uptimeMillis, which skips deep sleep, so
     * the two kinds cannot be subtracted from each other.
     */
    public static long startTimeMillis = System.currentTimeMillis();
    public static boolean debugMode = true;
    public static int logLevel = 4;
    public static long initTimeMillis = System.currentTimeMillis();
    /**
     * volatile makes a write here visible to other threads without locking.
     */
    public static volatile long lastEventUptime = SystemClock.uptimeMillis();
    public static boolean pending;
    public static long lastCheckTime;
    public static long lastLoginUptime = SystemClock.uptimeMillis();
    public static long lastLoginTime = System.currentTimeMillis();
    public static long pageStartUptime = SystemClock.uptimeMillis();
    public static long pageEndUptime = SystemClock.uptimeMillis();
    public static g authListener;
    public static PricacyOnClickListener privacyClickListener;
    public static b uiListener;
    public static f eventListener;
    public static int retryCount = 0;
    public static boolean started = false;
    /**
     * initDone starts true, while the other AtomicBoolean flags start false.
     */
    public static AtomicBoolean initDone = new AtomicBoolean(true);
    public static AtomicBoolean loginRunning = new AtomicBoolean(false);
    public static AtomicBoolean preLoginRunning = new AtomicBoolean(false);
    public static AtomicBoolean networkAvailable = new AtomicBoolean(false);
    public static AtomicBoolean cacheValid = new AtomicBoolean(false);
    public static AtomicBoolean cancelled = new AtomicBoolean(false);
    public static AtomicInteger attemptCount = new AtomicInteger(0);
    public static boolean sdkEnabled = true;
    public static boolean logEnabled = true;
    public static boolean uiEnabled = true;
    public static boolean analyticsEnabled = true;
    public static ArrayList<String> cachedErrorLog = new ArrayList<>();
}
