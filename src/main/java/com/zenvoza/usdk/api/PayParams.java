package com.zenvoza.usdk.api;

/**
 * 支付参数：服务端下发的订单 JSON
 */
public class PayParams {

    private final String serverPayData;

    public PayParams(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
