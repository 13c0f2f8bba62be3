/*
 * Reads a single utilityEnabled flag from a JSON response.
 */
package com.evnelio.common.models.fieldOverview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UtilityRatesFeatureEnabledResponse {

    @Expose
    @SerializedName("utilityEnabled")
    private Boolean utilityEnabled;


    /**
     * A missing or null utilityEnabled counts as false, so callers get a primitive and need no
     * null check.
     */
    public boolean isUtilityEnabled() {
        return utilityEnabled != null ? utilityEnabled : false;
    }
}
