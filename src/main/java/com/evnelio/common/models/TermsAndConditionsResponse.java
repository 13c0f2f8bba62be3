/*
 * Holds a terms-and-conditions status that Gson reads from JSON under the field names given.
 * Callers read the version, its timestamp and the bar flag through three getters.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsResponse {

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("versionTS")
    private Long versionTS;

    @Expose
    @SerializedName("showBar")
    private Boolean showBar;

    @Expose
    @SerializedName("showDialog")
    private Boolean showDialog;

    @Expose
    @SerializedName("gracePeriodRemaningDays")
    private Integer gracePeriodRemaningDays;


    public String getVersion() {
        return version;
    }

    public Long getVersionTS() {
        return versionTS;
    }

    /**
     * A showBar that is missing or null in the JSON reads as false, so callers get a usable
     * Boolean without checking for null.
     */
    public Boolean shouldShowBar() {
        return showBar == null ? false : showBar;
    }
}
