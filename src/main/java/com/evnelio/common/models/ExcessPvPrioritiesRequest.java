package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for setting excess-PV priorities. The device list starts empty, not null, so
 * entries can be added at once.
 */
public class ExcessPvPrioritiesRequest {

    @c_2("devices")
    @a_2
    private List<ExcessPvDevicePriorityRequest> devicePriorityRequests = new ArrayList<>();

    @c_2("mode")
    @a_2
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
