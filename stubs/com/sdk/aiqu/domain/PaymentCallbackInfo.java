package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: a paid order. */
public class PaymentCallbackInfo {

    public double money;
    public String msg;

    public PaymentCallbackInfo(double money, String msg) {
        this.money = money;
        this.msg = msg;
    }
}
