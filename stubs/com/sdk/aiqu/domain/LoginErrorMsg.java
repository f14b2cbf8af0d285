package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: a failed login. */
public class LoginErrorMsg {

    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
