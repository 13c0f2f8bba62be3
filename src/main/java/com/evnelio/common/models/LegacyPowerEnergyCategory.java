/*
 * Holds one named measurement with its list of DateSeries, set and read through plain accessors.
 */
package com.evnelio.common.models;

import java.util.ArrayList;
import java.util.List;

public class LegacyPowerEnergyCategory {



    /**
     * Public name constants that nothing in this class reads. FROM_SOLAR and FROM_BATTERY start
     * with a capital letter unlike the rest, so case-sensitive matches must use them exactly as
     * written.
     */
    public static final String CONSUMPTION = "consumption";
    public static final String SELF_CONSUMPTION = "selfConsumption";
    public static final String USED = "used";
    public static final String IMPORT = "import";
    public static final String EXPORT = "export";
    public static final String SYSTEM_PRODUCTION = "systemProduction";
    public static final String SOLAR_PRODUCTION = "solarProduction";
    public static final String SOLAR_SELF_CONSUMPTION = "solarSelfConsumption";
    public static final String BATTERY_SELF_CONSUMPTION = "batterySelfConsumption";
    public static final String STORAGE_POWER = "storagePower";
    public static final String STORAGE_ENERGY_LEVEL = "storageEnergyLevel";
    public static final String FROM_SOLAR = "FromSolar";
    public static final String FROM_BATTERY = "FromBattery";
    public static final String VOLTHERA = "volthera";


    private String measurementName;
    /**
     * Starts as an empty list, so getDateSeries returns non-null until setDateSeries stores null.
     */
    private List<DateSeries> dateSeriesMap = new ArrayList<>();

    public List<DateSeries> getDateSeries() {
        return dateSeriesMap;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public void setDateSeries(List<DateSeries> dateSeries) {
        this.dateSeriesMap = dateSeries;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }


}
