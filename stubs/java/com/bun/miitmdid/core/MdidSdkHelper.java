// Stand-in for the MSA OAID service (com.bun.miitmdid.core.MdidSdkHelper): a device that supports OAID, with an id made once per install.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /**
     * Answers 0 (supported) and hands the listener this install's OAID.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            // A random id kept in this app's own prefs, so clearing app data gives a new one; the
            // real service reads the OAID from the device's system.
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        if (isGetOAID && listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return 0;
    }
}
