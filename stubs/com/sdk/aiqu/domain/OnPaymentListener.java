package com.sdk.aiqu.domain;

/** AiQu SDK stand-in: hears the pay result. */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
