package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Request body naming a client application and the device token to remove for it.
 */
public class FCMDeleteTokenInfoRequest {

    @c_2("clientApplicationName")
    @a_2
    private String clientApplicationName;

    @c_2("deviceToken")
    @a_2
    private String deviceToken;

    public FCMDeleteTokenInfoRequest(String clientApp, String deviceToken){
        this.clientApplicationName = clientApp;
        this.deviceToken = deviceToken;
    }

    public String getClientApplicationName() {
        return clientApplicationName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setClientApplicationName(String clientApplicationName) {
        this.clientApplicationName = clientApplicationName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public FCMDeleteTokenInfoRequest() {}
}
