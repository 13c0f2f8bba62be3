package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Validation result that also returns the id of the saved appliance.
 */
public class SaveApplianceDetailsResult extends HAValidationResult {
    @a_2
    @c_2("id")
    private String id;

    public String getId() {
        return this.id;
    }
}
