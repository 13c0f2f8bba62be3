/*
 * Holds the token pair that Gson reads from the identity server's JSON. Every field carries
 * @Expose, so a Gson built to skip unannotated fields still maps all three.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An OpenID token as the identity server returns it, with the time it was received.
 */
public class AccessTokenModel {

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    @Expose
    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * The caller sets this through setTimeInMillis, since the server's JSON does not supply it.
     * Because it has its own serialized name, a JSON copy of the model keeps it.
     */
    @Expose
    @SerializedName("timeInMillis")
    private long timeInMillis;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }
}
