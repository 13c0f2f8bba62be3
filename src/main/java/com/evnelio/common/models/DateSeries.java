/*
 * Gson-mapped point of a chart series: a date and a value, read from the JSON keys date and value.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.GregorianCalendar;

public class DateSeries {
    @Expose
    @SerializedName("date")
    private GregorianCalendar date;
    /**
     * The value is boxed, so a missing JSON value stays null. getLatestDataEntry in
     * DashboardCharts skips points whose value is -1.
     */
    @Expose
    @SerializedName("value")
    private Float value;

    public DateSeries() {
    }

    public GregorianCalendar getDate() {
        return this.date;
    }

    public Float getValue() {
        return this.value;
    }

    public void setDate(GregorianCalendar gregorianCalendar) {
        this.date = gregorianCalendar;
    }

    public void setValue(Float f) {
        this.value = f;
    }

    public DateSeries(GregorianCalendar gregorianCalendar, Float f) {
        this.date = gregorianCalendar;
        this.value = f;
    }
}
