/*
 * Carries three billing settings that Gson serialises under the names in @SerializedName; the
 * constructor is the only place in the class that sets them.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteBillingSettingsRequest {

    @SerializedName("siteBillingAccountUUID")
    @Expose
    String siteBillingAccountUUID;

    @SerializedName("enabledSessionBilling")
    @Expose
    boolean enabledSessionBilling;

    @SerializedName("sessionBillingType")
    @Expose
    String sessionBillingType;

    public SiteBillingSettingsRequest(String siteBillingAccountUUID, boolean enabledSessionBilling, String sessionBillingType) {
        this.siteBillingAccountUUID = siteBillingAccountUUID;
        this.enabledSessionBilling = enabledSessionBilling;
        this.sessionBillingType = sessionBillingType;
    }


}
