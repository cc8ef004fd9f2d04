/*
 * Obtains the OAID through MdidSdkHelper and records in FyApplication whether the device supports
 * it. initOaid starts the SDK with this object as its listener and sets the support flag from the
 * returned code. When the SDK later calls OnSupport, the flag is overwritten with the SDK's own
 * answer and the OAID goes to the callback.
 */
package com.callevo.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.callevo.common.FyApplication;

public class OaidHelper implements IIdentifierListener {

    private OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier returns before the callback, so the callback may never fire.
        if (idSupplier == null) {
            return;
        } else {
            Log.i("callevo", "isSupported oaid：" + isSupport);
            FyApplication.setIsSupportOaid(isSupport);
        }

        String  oaid  =  idSupplier.getOAID();
        if(callback != null) callback.onOaidReceived(oaid);

    }

    public void initOaid(Context context){
        int result = this.initSdk(context);

        // Every other return value, success included, marks the device as supported until
        // OnSupport reports.
        if(result == 1008612 || result == 1008613 || result == 1008611 ||
                result == 1008615) {
            // init results that mark OAID as unsupported
            FyApplication.setIsSupportOaid(false);
        } else {
            FyApplication.setIsSupportOaid(true);
        }
        Log.d(OaidHelper.class.getSimpleName(), "return value: " + result);
    }
}
