/*
 * Groups a list of timestamped telemetry readings under a type string, filled by Gson or through
 * the setters; getValues returns the stored list itself, so a caller that changes it changes this
 * meter.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Meter {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("values")
    private List<MeterTelemetryValue> values;

    public String getType() {
        return type;
    }

    public List<MeterTelemetryValue> getValues() {
        return values;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValues(List<MeterTelemetryValue> values) {
        this.values = values;
    }

}
