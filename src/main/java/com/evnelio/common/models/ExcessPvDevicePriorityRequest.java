package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * One device entry of the excess-PV request; both fields are boxed, so either may be left null.
 */
public class ExcessPvDevicePriorityRequest {

    @c_2("deviceId")
    @a_2
    private Long deviceId;

    @c_2("excessPv")
    @a_2
    private Boolean excessPVEnabled;

    /**
     * Package-private: entries are meant to be built from within this package.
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
