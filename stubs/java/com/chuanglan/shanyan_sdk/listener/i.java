// Stand-in for the Shanyan one-key sign-in SDK's auth page opened listener (com.chuanglan.shanyan_sdk.listener.i).
package com.chuanglan.shanyan_sdk.listener;

public interface i {
    void a(int code, String result);
}
