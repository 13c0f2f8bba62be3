/*
 * Request body describing a device token registration, serialized by Gson under the keys shown:
 * client application, current and previous token, platform, OS and app versions, and time zone.
 * The platform is fixed to Android. equals compares only some of the fields.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FCMPostTokenInfoRequest {

    @SerializedName("clientApplicationName")
    @Expose
    private String clientApplicationName;

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    @SerializedName("previousToken")
    @Expose
    private String previousToken;

    /**
     * Because it is final with a constant initializer, this always reads as Android and goes into
     * every serialized request; there is no setter for it.
     */
    @SerializedName("osPlatform")
    @Expose
    private final String osPlatform = "Android";

    @SerializedName("osVersion")
    @Expose
    private String osVersion;

    @SerializedName("appVersion")
    @Expose
    private String appVersion;

    @SerializedName("timeZone")
    @Expose
    private String timeZone;

    public FCMPostTokenInfoRequest(){
    }

    /**
     * Fills every field except the platform; any argument may be null.
     */
    public FCMPostTokenInfoRequest(String clientApp, String deviceToken, String previousDeviceToken, String osVersion, String appVersion, String timeZone){

        this.clientApplicationName = clientApp;
        this.deviceToken = deviceToken;
        this.previousToken = previousDeviceToken;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.timeZone = timeZone;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientApplicationName() {
        return clientApplicationName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPreviousToken() {
        return previousToken;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientApplicationName(String clientApplicationName) {
        this.clientApplicationName = clientApplicationName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPreviousToken(String previousToken) {
        this.previousToken = previousToken;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Equality rests only on deviceToken, osVersion, appVersion and timeZone, so two requests that
     * differ only in clientApplicationName or previousToken compare equal. A null argument or an
     * argument of any other type gives false.
     */
    public boolean equals(Object other) {

        if (other == null || !(other instanceof FCMPostTokenInfoRequest)) {
            return false;
        }

        FCMPostTokenInfoRequest otherTokenInfo = (FCMPostTokenInfoRequest) other;
        return this.deviceToken.equals(otherTokenInfo.deviceToken) && this.osVersion.equals(otherTokenInfo.osVersion)
                && this.appVersion.equals(otherTokenInfo.appVersion) && this.timeZone.equals(otherTokenInfo.timeZone);
    }

}
