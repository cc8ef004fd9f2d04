/*
 * Prepares shared SDK state when the process starts. onCreate sets up logging and the crash
 * handler, loads the config, then keeps the application context and the channel name in static
 * fields and copies the channel into SdkPrefs. Every Resources lookup also passes through
 * FontScaleHelper. onConfigurationChanged fetches resources again when the new configuration
 * reports a large font scale, so that the correction runs once more.
 */
package com.callevo.common;

import app.analytics.AnalyticsApi;
import app.config.SdkPrefs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.callevo.utils.ConfigLoader;
import com.callevo.utils.CrashHandler;
import com.callevo.utils.FontScaleHelper;
import com.callevo.utils.Logger;

public class FyApplication extends Application {
    private static final String TAG = "callevo.common.FyApplication";
    /**
     * Null until onCreate runs, so getContext() returns null before then.
     */
    private static Context context;
    public static String oaid = "";
    public static String channel_id;
    private static boolean isSupportOaid;

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        FyApplication.isSupportOaid = isSupportOaid;
    }

    public static String getOaid() {
        return oaid;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // 每次获取Resources时，检查并修正fontScale
        FontScaleHelper.resetFontScale(res);
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 配置变化时，确保fontScale合理
        if (FontScaleHelper.isLargeFontScale(newConfig)) {
            // The result is discarded; the call is made only to run the font-scale reset inside
            // getResources.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init(this);
        // 初始化全局异常处理器
        CrashHandler.install();
        context = getApplicationContext();
        ConfigLoader.loadConfig(getApplicationContext());
        // 获取渠道ID
        channel_id = AnalyticsApi.getChannelName(context);
        SdkPrefs.channelId = channel_id;
        Logger.i(TAG, "getChannel_id---" + channel_id);


    }

    public static String getChannel_id() {
        return channel_id;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on real devices, so this cleanup runs only in emulated
        // processes.
        Logger.destroy();
    }
}
