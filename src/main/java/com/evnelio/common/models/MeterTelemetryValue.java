/*
 * One telemetry reading: a calendar date paired with a float value, filled by Gson or the setters.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.GregorianCalendar;

public class MeterTelemetryValue {
    @Expose
    @SerializedName("date")
    private GregorianCalendar date;

    /**
     * Starts at -1 rather than 0, so getValue reports -1 until setValue runs or a parsed value
     * replaces it.
     */
    @Expose
    @SerializedName("value")
    private float value = -1;

    public GregorianCalendar getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }

    public void setDate(GregorianCalendar date) {
        this.date = date;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
