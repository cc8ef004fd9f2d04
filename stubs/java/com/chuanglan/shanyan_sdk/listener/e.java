// Stand-in for the Shanyan one-key sign-in SDK's init result listener (com.chuanglan.shanyan_sdk.listener.e).
package com.chuanglan.shanyan_sdk.listener;

public interface e {
    void a(int code, String result);
}
