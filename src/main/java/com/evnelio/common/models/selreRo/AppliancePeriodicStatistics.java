/*
 * Holds one chart bucket: a period string and the total value for that period. The period comes
 * either in a day form (yyyy-MM-dd) or a month form (M.yyyy). getTemporalUnitAsDste parses it for
 * sorting, and getTemporalUnitAsString turns it into a short axis label chosen by a range code.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppliancePeriodicStatistics {

    @Expose
    @SerializedName("temporalUnit")
    private String temporalUnit;

    @Expose
    @SerializedName("totalValue")
    private float totalValue;

    public AppliancePeriodicStatistics() {
    }

    public String getTemporalUnit() {
        return temporalUnit;
    }

    /**
     * Tries the day pattern first, then the month pattern. If both fail it prints the stack traces
     * and returns epoch zero instead of throwing, which puts such entries first when
     * ApplianceDetail sorts them.
     */
    public Date getTemporalUnitAsDste() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("M.yyyy");
        try {
            return sdf.parse(this.temporalUnit);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                return sdf2.parse(this.temporalUnit);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return new Date(0);
            }
        }
    }

    /**
     * Range code 1 gives the upper-cased short weekday name and code 2 the day of month, both
     * parsed from the day form. Code 3 gives the month number parsed from the month form. Any
     * other code, a null period, or a string not in the form that code expects yields an empty
     * string.
     */
    public String getTemporalUnitAsString(int timeRanger) {
        if (this.temporalUnit == null) {
            return "";
        }
        switch (timeRanger) {
            case 1:
                try {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    Date theDate = ft.parse(this.temporalUnit);
                    SimpleDateFormat new_ft = new SimpleDateFormat("EEE");
                    return new_ft.format(theDate).toUpperCase();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
            case 2:
                try {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                    Date theDate = ft.parse(this.temporalUnit);
                    SimpleDateFormat new_ft = new SimpleDateFormat("d");
                    return new_ft.format(theDate).toUpperCase();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
            case 3:
                try {
                    SimpleDateFormat ft = new SimpleDateFormat("M.yyyy");
                    Date theDate = ft.parse(this.temporalUnit);
                    SimpleDateFormat new_ft = new SimpleDateFormat("M");
                    return new_ft.format(theDate).toUpperCase();
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
        }
        return "";
    }

    public float getTotalValue() {
        return totalValue;
    }

    public void setTemporalUnit(String temporalUnit) {
        this.temporalUnit = temporalUnit;
    }

    public void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }
}
