package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: an unpaid order. */
public class PaymentErrorMsg {

    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
