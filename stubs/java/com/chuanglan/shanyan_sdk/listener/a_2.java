// Stand-in for the Shanyan one-key sign-in SDK's auth page action listener (2 = agreement box, 3 = login button) (com.chuanglan.shanyan_sdk.listener.a_2).
package com.chuanglan.shanyan_sdk.listener;

public interface a_2 {
    void a(int code, int protocolType, String protocolName);
}
