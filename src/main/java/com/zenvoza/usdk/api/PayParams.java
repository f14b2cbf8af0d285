/*
 * Carries the server's pay data string into a plugin's pay method.
 */
package com.zenvoza.usdk.api;

public class PayParams {

    private final String serverPayData;

    public PayParams(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getServerPayData() {
        return serverPayData;
    }
}
