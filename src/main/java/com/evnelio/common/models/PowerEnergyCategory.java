/*
 * Holds one named measurement together with its list of DateSeries, and defines string constants
 * for energy and power category names; none of the constants is read anywhere in this class.
 */
package com.evnelio.common.models;

import java.util.ArrayList;
import java.util.List;

public class PowerEnergyCategory {
    public static final String USED = "used";
    public static final String EXPORT = "export";
    public static final String IMPORT = "import";
    public static final String CONSUMPTION = "consumption";
    public static final String SOLAR_SELF_CONSUMPTION = "solarSelfConsumption";
    public static final String SELF_CONSUMPTION = "selfConsumption";
    public static final String SOLAR_PRODUCTION = "solarProduction";
    public static final String STORAGE_ENERGY_LEVEL = "storageEnergyLevel";
    public static final String STORAGE_POWER = "storagePower";
    public static final String BATTERY_SELF_CONSUMPTION = "batterySelfConsumption";
    public static final String SYSTEM_PRODUCTION = "systemProduction";
    public static final String VOLTHERA = "volthera";
    public static final String FROM_SOLAR = "FromSolar";
    public static final String FROM_BATTERY = "FromBattery";

    /**
     * Starts as an empty list, so getDateSeries returns a non-null list until setDateSeries is
     * given null.
     */
    private List<DateSeries> dateSeriesMap = new ArrayList<>();
    private String measurementName;

    public List<DateSeries> getDateSeries() {
        return dateSeriesMap;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getDateSeries.
     */
    public void setDateSeries(List<DateSeries> dateSeriesMap) {
        this.dateSeriesMap = dateSeriesMap;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }
}
