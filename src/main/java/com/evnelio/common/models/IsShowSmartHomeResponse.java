/*
 * Wraps a single showSmartHome flag from JSON; it starts false, so a payload without the key reads
 * as false.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsShowSmartHomeResponse {

    @Expose
    @SerializedName("showSmartHome")
    private Boolean showSmartHome =false;

    public Boolean getShowSmartHome() {
        return showSmartHome;
    }

    public void setShowSmartHome(Boolean showSmartHome) {
        this.showSmartHome = showSmartHome;
    }
}
