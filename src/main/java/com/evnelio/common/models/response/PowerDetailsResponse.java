package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PowerDetailsResponse {

    /**
     * Reads either "powerDetails" or "energyDetails", so one class serves both response shapes.
     */
    @SerializedName(value = "powerDetails", alternate = "energyDetails")
    @Expose
    private PowerDetails powerDetails;

    public PowerDetails getPowerDetails() {
        return powerDetails;
    }

    public void setPowerDetails(PowerDetails powerDetails) {
        this.powerDetails = powerDetails;
    }

}
