package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: hears the login result. */
public interface OnLoginListener {

    void loginSuccess(LogincallBack loginData);

    void loginError(LoginErrorMsg loginErrorMsg);
}
