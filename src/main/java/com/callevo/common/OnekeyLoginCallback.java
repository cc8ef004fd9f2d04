/*
 * Receives one-key login outcomes: a token on success, an error and code on failure.
 */
package com.callevo.common;

public interface OnekeyLoginCallback {

     //其他手机号登录
     void othernumber();

     //登录成功
     void  loginSuccess(String token);

     //登录失败
     void loginFailed(String error, int code);

     void accountLogin();
     void visitorLogin();

}
