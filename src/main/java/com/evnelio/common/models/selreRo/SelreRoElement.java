package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One EV charger of a site, found by its serial number.
 */
public class SelreRoElement {

    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }
}
