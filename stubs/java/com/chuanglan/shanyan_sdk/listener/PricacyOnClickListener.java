// Stand-in for the Shanyan one-key sign-in SDK's privacy link click listener; the project only holds it in a field (com.chuanglan.shanyan_sdk.listener.PricacyOnClickListener).
package com.chuanglan.shanyan_sdk.listener;

public interface PricacyOnClickListener {}
