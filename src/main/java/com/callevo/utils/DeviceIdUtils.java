/*
 * Produces a per-install device identifier, checking an in-memory cache first, then the "udid"
 * value in shared preferences, and only then computing a new one. A new id is built from the
 * available device ids, a hardware-derived seed, the package name, the SDK app id and the channel.
 * That text is hashed with SHA-1 into upper-case hex and turned into a name-based UUID, which is
 * cached and saved back to preferences. Later calls in the same process return the cached value.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.config.SdkPrefs;

import com.callevo.common.FyApplication;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtils {

    /**
     * Created lazily on the first computation and reused afterwards.
     */
    private static DeviceInfo deviceIdentifier;
    private static String cachedUdid;

    /**
     * Mixes a fixed prefix with Build fields into one string. Its hashCode and the serial's
     * hashCode become the two halves of a UUID, printed as 32 hex digits without dashes.
     */
    private static String buildDeviceSeed() {
        String combined = "9527" + Build.ID + Build.DEVICE + Build.BOARD + Build.BRAND
                + Build.HARDWARE + Build.PRODUCT + Build.MODEL + Build.SERIAL;
        return new UUID(combined.hashCode(), Build.SERIAL.hashCode()).toString().replace("-", "");
    }

    public static String getUdid(Context context) {
        if (!TextUtils.isEmpty(cachedUdid)) {
            return cachedUdid;
        }

        // A stored id is returned without setting cachedUdid, so later calls read preferences
        // again.
        String savedUdid = Utils.getStringFromSp(FyApplication.getContext(), "udid");
        if (!TextUtils.isEmpty(savedUdid)) {
            Log.i("fy-deviceInfo-fromSf", "udid：" + Utils.getStringFromSp(FyApplication.getContext(), "udid"));
            return Utils.getStringFromSp(FyApplication.getContext(), "udid");
        }

        if (deviceIdentifier == null) {
            deviceIdentifier = new DeviceInfo(context);
        }

        StringBuilder builder = new StringBuilder();
        String imei = deviceIdentifier.getDeviceId();
        String androidId = deviceIdentifier.getAndroidId();
        String deviceSeed = buildDeviceSeed();

        Log.i("fy-deviceInfo", "oaid：" + FyApplication.getOaid());
        Log.i("fy-deviceInfo", "imei：" + imei);
        Log.i("fy-deviceInfo", "androidId：" + androidId);
        Log.i("fy-deviceInfo", "uuid：" + deviceSeed);
        Log.i("fy-deviceInfo", "PackageName：" + Utils.getAppPackageName(context));
        Log.i("fy-deviceInfo", "appId：" + SdkPrefs.appId);
        Log.i("fy-deviceInfo", "ver：" + Utils.getChannel(context));

        // Empty ids are skipped, giving "oaid|imei|androidId|seed|package|appId|channel" with
        // absent ids left out.
        if (!TextUtils.isEmpty(FyApplication.getOaid())) {
            builder.append(FyApplication.getOaid()).append("|");
        }
        if (imei != null && imei.length() > 0) {
            builder.append(imei).append("|");
        }
        if (androidId != null && androidId.length() > 0) {
            builder.append(androidId).append("|");
        }
        if (deviceSeed != null && deviceSeed.length() > 0) {
            builder.append(deviceSeed).append("|");
        }
        builder.append(Utils.getAppPackageName(context)).append("|");
        builder.append(SdkPrefs.appId).append("|");
        builder.append(Utils.getChannel(context));

        Log.i("fy-deviceInfo", "sbDeviceId：" + builder.toString());

        // The builder is never empty here, since the package, appId and channel are always
        // appended. If hashing fails, the hex string is empty and the method returns null.
        if (builder.length() > 0) {
            try {
                String hash = bytesToHex(sha1Bytes(builder.toString()));
                if (hash != null && hash.length() > 0) {
                    // nameUUIDFromBytes yields a version 3 UUID from the MD5 of the hex text, so
                    // identical inputs always give the same udid.
                    cachedUdid = UUID.nameUUIDFromBytes(hash.getBytes("utf8")).toString();
                    Log.i("fy-deviceInfo", "udid：" + cachedUdid);
                    Utils.saveString(FyApplication.getContext(), "udid", cachedUdid);
                    return cachedUdid;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte into 0..255. Single-digit values get a leading
            // zero, so byte 0x0A becomes "0a" and not "a", before the whole string is upper-cased.
            String hexByte = Integer.toHexString(bytes[i] & 255);
            if (hexByte.length() == 1) {
                hex.append("0");
            }
            hex.append(hexByte);
        }
        return hex.toString().toUpperCase(Locale.CHINA);
    }

    private static byte[] sha1Bytes(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            // An empty array makes bytesToHex return an empty string.
            return "".getBytes();
        }
    }
}
