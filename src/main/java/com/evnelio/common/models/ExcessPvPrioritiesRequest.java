/*
 * Request body listing per-device excess PV settings under the key devices, together with a mode
 * string.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExcessPvPrioritiesRequest {

    @SerializedName("devices")
    @Expose
    private List<ExcessPvDevicePriorityRequest> devicePriorityRequests = new ArrayList<>();

    @SerializedName("mode")
    @Expose
    private String mode;

    public List<ExcessPvDevicePriorityRequest> getDevicePriorityRequests() {
        return devicePriorityRequests;
    }

    public String getMode() {
        return mode;
    }

    public void setDevicePriorityRequests(List<ExcessPvDevicePriorityRequest> devicePriorityRequests) {
        this.devicePriorityRequests = devicePriorityRequests;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
