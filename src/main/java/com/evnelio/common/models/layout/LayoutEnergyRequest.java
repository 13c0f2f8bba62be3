/*
 * Request body listing the reporter ids whose layout energy is requested.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LayoutEnergyRequest {

    @Expose
    @SerializedName("reporterIds")
    private List<Long> reporterIds = new ArrayList<>();

    /**
     * Replaces the empty default with the caller's own list object; passing null leaves the field
     * null.
     */
    public LayoutEnergyRequest(List<Long> reporterIds) {
        this.reporterIds = reporterIds;
    }

    /**
     * This form keeps the empty default list.
     */
    public LayoutEnergyRequest() {
    }
}
