// Stand-in for the Shanyan one-key sign-in SDK's event listener; the project only holds it in a field (com.chuanglan.shanyan_sdk.listener.f).
package com.chuanglan.shanyan_sdk.listener;

public interface f {}
