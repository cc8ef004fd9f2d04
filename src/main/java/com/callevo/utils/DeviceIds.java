/*
 * Returns one device identifier string, chosen by platform API level. Below 23 it asks
 * TelephonyManager for its single device ID. From 23 to 25 it reads radio system properties by
 * reflection and falls back to TelephonyManager slots. From 26 it reads the IMEI of slots 0 and 1,
 * or the MEID when both are empty. The two-slot paths fill a map under "imei1" and "imei2", and
 * selectImei picks one of them by length.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 带系统版本判断的imei获取
 */
public class DeviceIds {
    /**
     * 获取imei
     */
    static String getDeviceId(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 23) { //23以下
                // Unlike the other paths, this one returns null when no TelephonyManager is
                // available.
                return getDeviceIdLegacy(context);
            } else {
                Map imeis;
                if (Build.VERSION.SDK_INT < 26) {//23及23以上
                    imeis = getImeisApi23(context);
                } else {//26及26以上
                    imeis = getImeisApi26(context);
                }
                return selectImei(imeis);
            }
        } catch (Exception e) {
            // Any exception ends here as an empty string, including a SecurityException from the
            // telephony calls when the phone-state permission is missing.
            return "";
        }

    }

    /**
     * IMEI筛选优先级
     * 1、两个imei都为15位，取第一个imei1
     * 2、如果imei1不是15位，imei2是15位，则取第二个
     * 3、默认取第一个imei1
     */
    private static String selectImei(Map imeis) {
        String imei = "";
        if (imeis != null) {
            String imei1 = (String) imeis.get("imei1");
            // Example: an empty imei1 gives "" even if imei2 is valid, because slot 1 is only
            // considered once slot 0 has a value.
            if (TextUtils.isEmpty(imei1)) return imei;
            imei = imei1;
            String imei2 = (String) imeis.get("imei2");
            if (imei2 == null)
                return imei;
            // Example: a 14-character imei1 and a 15-character imei2 give imei2, while 14 and 10
            // keep imei1. Lengths are compared after trimming, but the untrimmed string is
            // returned.
            if (imei1.trim().length() == 15 && imei2.trim().length() == 15) return imei;

            if ((imei1.trim().length() != 15) && imei2.trim().length() == 15) {
                imei = imei2;
            }

        }

        return imei;
    }



    @SuppressLint("MissingPermission")
    @TargetApi(26)
    private static Map getImeisApi26(Context context) {
        Map imeis = new HashMap<String, String>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei1 = tm.getImei(0);
        String imei2 = tm.getImei(1);
        // The MEID is stored under "imei1" only when both slots are empty, so selectImei returns
        // it like an IMEI.
        if (!TextUtils.isEmpty(imei1) || !TextUtils.isEmpty(imei2)) {
            imeis.put("imei1", imei1);
            imeis.put("imei2", imei2);
        } else {
            imeis.put("imei1", tm.getMeid());
        }

        return imeis;
    }

    /**
     * 返回map包含key为"imei1","imei2","meid"
     * 获取系统属性IMEI
     */

    @SuppressLint({"NewApi", "MissingPermission", "HardwareIds", "PrivateApi"})
    @TargetApi(23)
    private static Map getImeisApi23(Context context) {
        Map imeis = new HashMap<String, String>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class clazz = null;
        Method method = null;
        try {
            clazz = Class.forName("android.os.SystemProperties");
            method = clazz.getMethod("get", String.class, String.class);
            // The two-argument get returns the supplied "" when the property is unset, which sends
            // the code to the TelephonyManager fallback.
            String gsm = (String) (method.invoke(null, "ril.gsm.imei", ""));
            String meid = (String) (method.invoke(null, "ril.cdma.meid", ""));



            if (!TextUtils.isEmpty(gsm)) {
                //the value of gsm like:xxxxxx,xxxxxx
                String imeiArray[] = gsm.split(",");
                // split never returns null, but a value made only of commas, such as ",", splits
                // to zero elements and takes the else branch.
                if (imeiArray != null && imeiArray.length > 0) {
                    imeis.put("imei1", imeiArray[0]);
                    //both imei are available
                    if (imeiArray.length > 1) {
                        imeis.put("imei2", imeiArray[1]);
                    } else {
                        imeis.put("imei2", tm.getDeviceId(1));
                    }
                } else {
                    imeis.put("imei1", tm.getDeviceId(0));
                    imeis.put("imei2", tm.getDeviceId(1));
                }
            } else {
                imeis.put("imei1", tm.getDeviceId(0));
                imeis.put("imei2", tm.getDeviceId(1));
            }
            // selectImei does not read the "meid" entry.
            imeis.put("meid", meid);

        } catch (ClassNotFoundException e) {
            // On a reflection failure the exception is only printed, and the map is returned
            // partly filled or empty; an empty map makes selectImei return "".
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        return imeis;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getDeviceIdLegacy(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        }

        return null;
    }

}
