// Stand-in for the Shanyan one-key sign-in SDK's one-key login result listener (com.chuanglan.shanyan_sdk.listener.h).
package com.chuanglan.shanyan_sdk.listener;

public interface h {
    void a(int code, String result);
}
