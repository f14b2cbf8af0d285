package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: a paid order. */
public class PaymentCallbackInfo {
}
