/*
 * Decides whether the app runs in an emulator. It first matches lowercased Build fields against
 * emulator markers, and only then falls back to reading the ro.kernel.qemu system property through
 * ShellUtils.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Build;

import app.sysutil.ShellUtils;

/**
 * 模拟器检测，结果随设备信息上报（参数 simulator）。
 */
public class SimulatorChecker {

    /**
     * Build 信息带有模拟器特征（generic/goldfish/ranchu/vbox/sdk 镜像），或 ro.kernel.qemu 为 1 时返回 true。
     */
    public static boolean isSimulator(Context context) {
        // Concatenating with "" turns a null Build field into the text "null" instead of throwing,
        // and lowercasing makes every match below case-insensitive.
        String fingerprint = ("" + Build.FINGERPRINT).toLowerCase();
        String model = ("" + Build.MODEL).toLowerCase();
        String hardware = ("" + Build.HARDWARE).toLowerCase();
        String product = ("" + Build.PRODUCT).toLowerCase();
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || product.startsWith("sdk") || product.contains("google_sdk") || product.contains("vbox")) {
            return true;
        }
        // This property read runs only when no Build field matched, and "1".equals yields false
        // when the read returns null.
        return "1".equals(ShellUtils.getInstance().getSystemProperty("ro.kernel.qemu"));
    }
}
