// Stand-in for the Shanyan one-key sign-in SDK's auth page UI listener; the project only holds it in a field (com.chuanglan.shanyan_sdk.listener.b).
package com.chuanglan.shanyan_sdk.listener;

public interface b {}
