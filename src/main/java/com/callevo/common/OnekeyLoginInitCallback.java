/*
 * Two callbacks with no arguments, reporting whether one-key login setup succeeded.
 */
package com.callevo.common;

/**
 * 一键登录初始化
 */
public interface OnekeyLoginInitCallback {
     void success();

     void failed();

}
