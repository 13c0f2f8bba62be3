package com.evnelio.common.models;

import serialization.Expose;
import serialization.FieldName;

import java.util.GregorianCalendar;

/**
 * One chart point: a date with its value. Chart code treats a value of -1 as no data.
 */
public class DateSeries {
    @Expose
    @FieldName("date")
    private GregorianCalendar date;
    @Expose
    @FieldName("value")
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
