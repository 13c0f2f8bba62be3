/*
 * Gson fills all four exposed fields from the charger's JSON, and nothing changes them after
 * parsing.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One EV charger of a site: its serial number, name, reporter id and whether it takes part in
 * energy scenarios.
 */
public class SelreRoElement {

    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Boxed, so a charger sent without a reporterId yields null.
     */
    @Expose
    @SerializedName("reporterId")
    private Long reporterId;

    /**
     * Primitive, so a missing isScenarioSupported reads as false.
     */
    @Expose
    @SerializedName("isScenarioSupported")
    private boolean isScenarioSupported;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getName() {
        return name;
    }

    public Long getReporterId() {
        return reporterId;
    }

    public boolean isScenarioSupported() {
        return isScenarioSupported;
    }
}
