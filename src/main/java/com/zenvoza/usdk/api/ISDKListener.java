/*
 * Host callbacks through which AbsSDKPlugin's notify methods report login and pay outcomes.
 */
package com.zenvoza.usdk.api;

public interface ISDKListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
