/*
 * Reads the bundled hnsb_config.json asset into a JSONObject and copies its channel and sdk
 * sections into the static fields of AppConfig and ApiUrls. loadConfig must run before code that
 * reads those fields. If the asset cannot be read or parsed, every field keeps its prior value and
 * only the summary log line is written. The channel section is applied before the sdk section
 * because the host choice depends on AppConfig.isTest.
 */
package com.callevo.utils;

import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;
import app.config.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Lines are joined with no separator, which JSON parsing tolerates. Returns null on a read
     * failure or on malformed JSON, so callers must null-check the result.
     */
    private static JSONObject readConfigJson(Context context) {
        Logger.d("callevo.utils.ConfigUtils", "正在读取config配置信息...");
        StringBuilder builder = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("hnsb_config.json")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
        } catch (IOException e) {
            Logger.e("callevo.utils.ConfigUtils", "Error: " + e.getMessage());
            return null;
        } finally {
            // This runs even after the early return in the catch block. A close failure is only
            // logged and does not discard the text already read.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.e("callevo.utils.ConfigUtils", "Error: " + e.getMessage());
                }
            }
        }

        try {
            return new JSONObject(builder.toString());
        } catch (JSONException e) {
            Logger.e("callevo.utils.ConfigUtils", "Error: " + e.getMessage());
            return null;
        }
    }

    public static void loadConfig(Context context) {
        JSONObject config = readConfigJson(context);
        if (config != null) {
            JSONObject channel = config.optJSONObject("channel");
            if (channel != null) {
                // optString yields an empty string for a missing key, so absent channel entries
                // overwrite earlier values with empty strings.
                AppConfig.isTest = channel.optString("istest");
                AppConfig.gameFlag = channel.optString("isrhsdk");
                AppConfig.isBanshu = channel.optString("isbanshu");
                AppConfig.gameChannelId = channel.optString("gameChannelID");
                // A missing or empty isopenguide defaults to "0".
                AppConfig.guideEnabled = TextUtils.isEmpty(channel.optString("isopenguide")) ? "0" : channel.optString("isopenguide");
                AppConfig.permissionFlag = channel.optString("isRequestPermission");
                AppConfig.appId = channel.optString("appid");
                AppConfig.appName = channel.optString("appname");
            }
            JSONObject sdk = config.optJSONObject("sdk");
            if (sdk != null) {
                // There are three cases. A non-empty host replaces both host and apiHost. An empty
                // host with istest equal to "1" switches both to the test hosts. Otherwise both
                // keep their current values.
                if (TextUtils.isEmpty(sdk.optString("host"))) {
                    if (TextUtils.equals(AppConfig.isTest, "1")) {
                        ApiUrls.host = ApiUrls.testHost;
                        ApiUrls.apiHost = ApiUrls.testApiHost;
                    }
                } else {
                    ApiUrls.host = sdk.optString("host");
                    ApiUrls.apiHost = sdk.optString("host");
                }

                if (ApiUrls.host.contains("test")) {
                    ApiUrls.testSecret = ApiUrls.appKey;
                }

                // Each link falls back to Utils.getAgreementUrl with 1, 2 or 3 when the config
                // leaves it empty.
                AppConfig.userAgreementUrl = TextUtils.isEmpty(sdk.optString("agreement")) ? Utils.getAgreementUrl(1) : sdk.optString("agreement");
                AppConfig.privacyPolicyUrl = TextUtils.isEmpty(sdk.optString("privacy")) ? Utils.getAgreementUrl(2) : sdk.optString("privacy");
                AppConfig.childPrivacyUrl = TextUtils.isEmpty(sdk.optString("children")) ? Utils.getAgreementUrl(3) : sdk.optString("children");
                AppConfig.ver = sdk.optString("ver");
                AppConfig.appVersion = sdk.optString("version");
            }
        }
        Logger.d("callevo.utils.ConfigUtils", "------hnsb_config--------:"
                + "\n--Dataconfig.appid--" + AppConfig.appId
                + "\n--Dataconfig.appname--" + AppConfig.appName
                + "\n--Dataconfig.ver--" + AppConfig.ver
                + "\n--Dataconfig.version--" + AppConfig.appVersion);
    }
}
