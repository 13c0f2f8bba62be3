/*
 * Gson fills the one activePowerMeter field from the status JSON, and the getter returns null when
 * the JSON leaves it out.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A load device's status; two devices compare equal only with the same active power meter.
 */
public class DeviceStatus {

    @Expose
    @SerializedName("activePowerMeter")
    private Long activePowerMeter;

    public Long getActivePowerMeter() {
        return activePowerMeter;
    }
}
