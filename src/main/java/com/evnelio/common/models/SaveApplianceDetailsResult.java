/*
 * Adds to HAValidationResult the id that the JSON response carries under "id", readable through
 * getId.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveApplianceDetailsResult extends HAValidationResult {
    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return this.id;
    }
}
