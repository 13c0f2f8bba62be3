/*
 * Caches chart data for one dashboard request as a DataObject, identified by its data start date,
 * data end date and time period. It holds per-category power and energy series in a map, plus
 * utilization elements, field dates, a measurement unit and a mode flag. updateObject refreshes an
 * instance from another one. getLatestDataEntry reports how far the series are filled.
 */
package com.evnelio.common.models;

import data.DataObject;

import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

public class DashboardCharts implements DataObject {
    private GregorianCalendar dataEndDate;
    private GregorianCalendar dataStartDate;
    private GregorianCalendar fieldEndDate;
    private GregorianCalendar fieldStartDate;
    private Boolean isMSCMode;
    private String measurementUnit;
    /**
     * The TreeMap keeps categories in key order. A setter or updateObject may replace it with any
     * map, including null.
     */
    private Map<String, LegacyPowerEnergyCategory> powerEnergyIntervals = new TreeMap();
    private int timePeriod;
    private Map<String, UtilizationElement> utilizationElementMap;

    public DashboardCharts() {
    }

    /**
     * Sets only the three values that make up the object id; everything else comes from setters or
     * updateObject.
     */
    public DashboardCharts(GregorianCalendar gregorianCalendar, GregorianCalendar gregorianCalendar2, int i) {
        this.dataStartDate = gregorianCalendar;
        this.dataEndDate = gregorianCalendar2;
        this.timePeriod = i;
    }

    public GregorianCalendar getDataEndDate() {
        return this.dataEndDate;
    }

    public GregorianCalendar getDataStartDate() {
        return this.dataStartDate;
    }

    public GregorianCalendar getFieldEndDate() {
        return this.fieldEndDate;
    }

    public GregorianCalendar getFieldStartDate() {
        return this.fieldStartDate;
    }

    /**
     * Walks each category's series backward past trailing entries whose value is -1 and returns
     * the largest index reached across all categories. Example: values [4, 7, -1, -1] give 1, and
     * a series of only -1 gives -1. A null map, or null categories and series, leave the result at
     * -1.
     */
    public float getLatestDataEntry() {
        if (this.powerEnergyIntervals == null) {
            return -1.0f;
        }
        float f = -1.0f;
        for (String next : this.powerEnergyIntervals.keySet()) {
            if (!(this.powerEnergyIntervals.get(next) == null || this.powerEnergyIntervals.get(next).getDateSeries() == null)) {
                int size = this.powerEnergyIntervals.get(next).getDateSeries().size() - 1;
                while (size >= 0 && ((DateSeries) this.powerEnergyIntervals.get(next).getDateSeries().get(size)).getValue().floatValue() == -1.0f) {
                    size--;
                }
                f = Math.max((float) size, f);
            }
        }
        return f;
    }

    public Boolean getMSCMode() {
        return this.isMSCMode;
    }

    public String getMeasurementUnit() {
        return this.measurementUnit;
    }

    /**
     * Both data dates must be set. Instances with the same dates and period get the same id.
     */
    @Override
    public String getObjectId() {
        return this.dataStartDate.getTimeInMillis() + "_" + this.dataEndDate.getTimeInMillis() + "_" + this.timePeriod;
    }

    public String getObjectType() {
        return DashboardCharts.class.getName();
    }

    public Map<String, LegacyPowerEnergyCategory> getPowerEnergyIntervals() {
        return this.powerEnergyIntervals;
    }

    public Map<String, UtilizationElement> getUtilizationElementMap() {
        return this.utilizationElementMap;
    }

    public void setDataEndDate(GregorianCalendar gregorianCalendar) {
        this.dataEndDate = gregorianCalendar;
    }

    public void setDataStartDate(GregorianCalendar gregorianCalendar) {
        this.dataStartDate = gregorianCalendar;
    }

    public void setFieldEndDate(GregorianCalendar gregorianCalendar) {
        this.fieldEndDate = gregorianCalendar;
    }

    public void setFieldStartDate(GregorianCalendar gregorianCalendar) {
        this.fieldStartDate = gregorianCalendar;
    }

    public void setMSCMode(Boolean bool) {
        this.isMSCMode = bool;
    }

    public void setMeasurementUnit(String str) {
        this.measurementUnit = str;
    }

    public void setPowerEnergyIntervals(Map<String, LegacyPowerEnergyCategory> map) {
        this.powerEnergyIntervals = map;
    }

    public void setUtilizationElementMap(Map<String, UtilizationElement> map) {
        this.utilizationElementMap = map;
    }

    /**
     * Copies every field except the data start and end dates. The maps are assigned by reference,
     * so both objects then share them. Input of any other type is ignored.
     */
    @Override
    public void updateObject(DataObject dataObject) {
        if (dataObject instanceof DashboardCharts) {
            DashboardCharts dashboardCharts = (DashboardCharts) dataObject;
            this.fieldStartDate = dashboardCharts.fieldStartDate;
            this.fieldEndDate = dashboardCharts.fieldEndDate;
            this.measurementUnit = dashboardCharts.measurementUnit;
            this.isMSCMode = dashboardCharts.isMSCMode;
            this.powerEnergyIntervals = dashboardCharts.powerEnergyIntervals;
            this.utilizationElementMap = dashboardCharts.utilizationElementMap;
            this.timePeriod = dashboardCharts.timePeriod;
        }
    }
}
