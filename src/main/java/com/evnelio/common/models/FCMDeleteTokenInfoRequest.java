/*
 * Request body holding a client application name and a device token, serialized under the keys
 * clientApplicationName and deviceToken.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMDeleteTokenInfoRequest {

    @SerializedName("clientApplicationName")
    @Expose
    private String clientApplicationName;

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    /**
     * Stores both values as given, with no checks.
     */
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

    /**
     * The no-argument constructor leaves both fields null, for code such as Gson that fills them
     * in afterwards.
     */
    public FCMDeleteTokenInfoRequest() {}
}
