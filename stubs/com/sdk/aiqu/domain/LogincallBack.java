package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: the data of a login. */
public class LogincallBack {

    public String username;
    public long logintime;
    public String sign;
}
