package com.evnelio.common.models.fieldOverview;

import serialization.Expose;
import serialization.FieldName;

public class UtilityRatesFeatureEnabledResponse {

    @Expose
    @FieldName("utilityEnabled")
    private Boolean utilityEnabled;


    /**
     * A missing utilityEnabled value in the response counts as disabled.
     */
    public boolean isUtilityEnabled() {
        return utilityEnabled != null ? utilityEnabled : false;
    }
}
