package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds whether the site list is enabled or not
 */
public class SiteListIsEnabledResponse {

    @Expose
    @SerializedName("isEnabled")
    private Boolean isEnabled;

    /**
     * A missing or null "isEnabled" counts as false, so callers always receive a non-null value.
     */
    public Boolean getEnabled() {
        return isEnabled != null ? isEnabled : false;
    }
}
