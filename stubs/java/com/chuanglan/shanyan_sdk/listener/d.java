// Stand-in for the Shanyan one-key sign-in SDK's pre-fetch result listener (com.chuanglan.shanyan_sdk.listener.d).
package com.chuanglan.shanyan_sdk.listener;

public interface d {
    void a(int code, String result);
}
