// Stand-in for the Shanyan one-key sign-in SDK's auth listener; the project only holds it in a field (com.chuanglan.shanyan_sdk.listener.g).
package com.chuanglan.shanyan_sdk.listener;

public interface g {}
