package com.evnelio.common.models.response;

import com.evnelio.common.models.Meter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds meter series together with the time unit and value unit that apply to all of them.
 */
public class PowerDetails {

    @Expose
    @SerializedName("meters")
    private List<Meter> meters = new ArrayList();

    @Expose
    @SerializedName("timeUnit")
    private String timeUnit;
    @Expose
    @SerializedName("unit")
    private String unit;

    public List<Meter> getMeters() {
        return meters;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public String getUnit() {
        return unit;
    }

    public void setMeters(List<Meter> meters) {
        this.meters = meters;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
