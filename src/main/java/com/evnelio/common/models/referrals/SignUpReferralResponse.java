/*
 * Holds a base URL and a referral code that Gson maps from a JSON response; a field that is
 * missing from the JSON stays null.
 */
package com.evnelio.common.models.referrals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpReferralResponse {
    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;
    @Expose
    @SerializedName("refCode")
    private String refCode;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }
}
