/*
 * Request body that pairs a device id with its excess PV flag, sent as the JSON keys deviceId and
 * excessPv.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExcessPvDevicePriorityRequest {

    @SerializedName("deviceId")
    @Expose
    private Long deviceId;

    @SerializedName("excessPv")
    @Expose
    private Boolean excessPVEnabled;

    /**
     * Both constructors are package-private, so only code in this package builds instances; either
     * argument may be null.
     */
    ExcessPvDevicePriorityRequest(Long deviceId, Boolean enabled) {
        this.deviceId = deviceId;
        this.excessPVEnabled = enabled;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Boolean isExcessPv() {
        return excessPVEnabled;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setExcessPv(Boolean excessPVEnabled) {
        this.excessPVEnabled = excessPVEnabled;
    }

    ExcessPvDevicePriorityRequest() {}
}
