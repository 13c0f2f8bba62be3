/*
 * Holds a support flag and a list of reason strings, which Gson maps from the JSON keys shown.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TouInfo {

    @Expose
    @SerializedName("isSupported")
    private Boolean isSupported;

    @Expose
    @SerializedName("reasons")
    private String[] reasons;

    /**
     * A missing key leaves the flag null, which counts as unsupported, so the primitive result
     * never unboxes a null.
     */
    public boolean getIsSupported() {
        return isSupported != null && isSupported;
    }

    public String[] getReasons() {
        return reasons;
    }
}
