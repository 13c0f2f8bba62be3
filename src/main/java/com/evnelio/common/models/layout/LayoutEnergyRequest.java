package com.evnelio.common.models.layout;

import serialization.Expose;
import serialization.FieldName;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body listing the reporter ids whose layout energy is wanted.
 */
public class LayoutEnergyRequest {

    @Expose
    @FieldName("reporterIds")
    private List<Long> reporterIds = new ArrayList<>();

    /**
     * Keeps the caller's list as given, so a null argument replaces the default empty list.
     */
    public LayoutEnergyRequest(List<Long> reporterIds) {
        this.reporterIds = reporterIds;
    }

    public LayoutEnergyRequest() {
    }
}
