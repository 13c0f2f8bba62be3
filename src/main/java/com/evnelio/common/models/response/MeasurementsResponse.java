/*
 * Holds one server response of energy data, a summary over the whole range plus a list of chart
 * points, and answers chart queries on it by series, index and time. Gson fills the annotated
 * fields, and the caller supplies the date range and period through the setters or
 * updateDatesData. postProcessing then scans the point list once to fill the per-series maxima,
 * the flags read by isGotRelevantData, the time-to-index map read by getIndexByTime, and
 * latestDataTime. updateObject swaps in newer server data and clears those derived fields, so
 * postProcessing has to run again before lookups give results. The value getters reach the nested
 * types through their static accessors and return null wherever a level of the data is missing.
 */
package com.evnelio.common.models.response;

import android.text.TextUtils;

import app.energy.ChartSeries;

import data.DataObject;

import com.google.gson.annotations.Expose;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The two annotated fields carry the server data. The unannotated fields are either set by the
 * caller (dates and period) or derived by postProcessing (the two maps and latestDataTime).
 */
public class MeasurementsResponse implements DataObject {

    /**
     * Totals for the whole range. getTotalValuePercentage, isContainsConsumption and
     * isSummarySelfConsumptionValid read it. Its mere presence also decides the two energy balance
     * flags in postProcessing.
     */
    @SerializedName("summary")
    @Expose
    private SummaryMeasurements summary;

    /**
     * Per-point chart data and the maxima that postProcessing writes back into it. Every
     * index-based getter reads its list and treats a null here, or a null list, as having no data.
     */
    @SerializedName("measurements")
    @Expose
    private ChartsMeasurements measurements;

    /**
     * Set by the caller, never by Gson or postProcessing. Together with dataEndDate and timePeriod
     * it forms the id returned by getObjectId.
     */
    private GregorianCalendar dataStartDate;
    private GregorianCalendar dataEndDate;
    /**
     * Copied from the newer object in updateObject, unlike the two dates, which stay as they are.
     */
    private int timePeriod;
    /**
     * Null until postProcessing runs. After that it holds exactly nine keys: production,
     * production_only, consumption, battery, combined, export, import and the two energy balance
     * keys. isGotRelevantData reads it.
     */
    private Map<String, Boolean> gotRelevantDataMap;
    /**
     * Maps each raw measurementTime string, exactly as received, to the first list index that
     * carries it. Null until postProcessing runs.
     */
    private Map<String, Integer> indexByTimeMap;
    /**
     * Parsed time of the last non-empty point in list order. It can stay null even after
     * postProcessing, when no point is non-empty with a parseable time.
     */
    private Date latestDataTime;

    public GregorianCalendar getDataEndDate() {
        return dataEndDate;
    }

    public GregorianCalendar getDataStartDate() {
        return dataStartDate;
    }

    /**
     * Returns -1 before postProcessing has built the map, when there is no list, or when no
     * point's time text matches. A match needs the server string to be in exactly the pattern
     * below: a Date is turned into text and compared as text. For example, with points A at 0 and
     * B at 1, a Date that formats to B's text yields 1.
     */
    public int getIndexByTime(Date time) {
        if (measurements == null || ChartsMeasurements.measurementsListOf(measurements) == null || indexByTimeMap == null) {
            return -1;
        }
        // Formatting in UTC matches the zone used by getParsedDateTimeToGregorian, so a time
        // parsed from a point formats back to that point's text as long as the server string has
        // nothing after the seconds.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String searchTime = inputFormat.format(time);
        if (indexByTimeMap.containsKey(searchTime)) {
            return indexByTimeMap.get(searchTime).intValue();
        }
        return -1;
    }

    public Date getLatestDataTime() {
        return latestDataTime;
    }

    public ChartsMeasurements getMeasurements() {
        return measurements;
    }

    public SummaryMeasurements getSummary() {
        return summary;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public void setDataEndDate(GregorianCalendar dataEndDate) {
        this.dataEndDate = dataEndDate;
    }

    public void setDataStartDate(GregorianCalendar dataStartDate) {
        this.dataStartDate = dataStartDate;
    }

    /**
     * Replaces the point data without clearing the derived maps. If postProcessing has already
     * run, its guard will then skip a rebuild, so the maps keep describing the old list; only
     * updateObject clears them.
     */
    public void setMeasurements(ChartsMeasurements measurements) {
        this.measurements = measurements;
    }

    public void setSummary(SummaryMeasurements summary) {
        this.summary = summary;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    /**
     * Sets all three caller-owned fields together. It does not touch the server data or the
     * derived maps, so the object id changes but the lookups stay as they were.
     */
    public void updateDatesData(GregorianCalendar dataStartDate, GregorianCalendar dataEndDate, int timePeriod) {
        this.dataStartDate = dataStartDate;
        this.dataEndDate = dataEndDate;
        this.timePeriod = timePeriod;
    }

    /**
     * The index must be non-negative: only the upper bound is checked, and a value at or past
     * size() returns null. The list is raw, hence the casts. Series backed by a breakdown object
     * return null when the point has no such object. Series not handled by the switch return null.
     */
    public Float getValueAt(ChartSeries series, int index) {
        if (measurements == null || ChartsMeasurements.measurementsListOf(measurements) == null || ChartsMeasurements.measurementsListOf(measurements).size() <= index) {
            return null;
        }
        switch (series) {
            // Plain series return the point's top-level value directly, which may itself be null.
            case EXPORT:
                return ChartSingleMeasurement.exportOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index));
            case IMPORT:
                return ChartSingleMeasurement.importOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index));
            case CONSUMPTION:
                return ChartSingleMeasurement.consumptionOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index));
            // Breakdown series first check that the point has a consumptionSummary, so a point
            // without one gives null instead of a NullPointerException.
            case CONSUMPTION_FROM_BATTERY:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromBatteryOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case CONSUMPTION_FROM_GRID:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromGridOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case CONSUMPTION_FROM_SOLAR:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromSolarOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION:
                return ChartSingleMeasurement.productionOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index));
            case PRODUCTION_TO_BATTERY:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToBatteryOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION_TO_GRID:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToGridOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION_TO_HOME:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToHomeOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            // Both branches of this ternary yield the same value, so the result is just the
            // battery level or null.
            case BATTERY_LEVEL:
                return ChartSingleMeasurement.batteryLevelOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ChartSingleMeasurement.batteryLevelOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) : null;
            case CHARGING_POWER:
                return ChartSingleMeasurement.chargingPowerOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ChartSingleMeasurement.chargingPowerOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) : null;
            // Negates the charging power, so 2.5 becomes -2.5 and -1.0 becomes 1.0. A null
            // charging power stays null.
            case DISCHARGING_POWER:
                return ChartSingleMeasurement.chargingPowerOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? Float.valueOf(-ChartSingleMeasurement.chargingPowerOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)).floatValue()) : null;
            // Prefers the server's own selfConsumption value when the point has one. Otherwise it
            // rebuilds the value from the solar and battery parts below.
            case SELF_CONSUMPTION:
                if (isMeasurementSelfConsumptionValid(index)) {
                    return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.selfConsumptionOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
                }
                Float consumptionFromSolar;
                Float consumptionFromBattery;
                if (ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null) {
                    consumptionFromSolar = ConsumptionSingleMeasurement.consumptionFromSolarOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)));
                } else {
                    consumptionFromSolar = null;
                }
                if (ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null) {
                    consumptionFromBattery = ConsumptionSingleMeasurement.consumptionFromBatteryOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)));
                } else {
                    consumptionFromBattery = null;
                }
                // Both parts are present, so their sum is returned, e.g. solar 3.0 plus battery
                // 1.5 gives 4.5.
                if (consumptionFromSolar != null && consumptionFromBattery != null) {
                    return Float.valueOf(consumptionFromSolar.floatValue() + consumptionFromBattery.floatValue());
                }
                if (consumptionFromSolar != null && consumptionFromBattery == null) {
                    return consumptionFromSolar;
                }
                // Every case with solar present has returned above, so solar is null here. The
                // result is null only when battery is null too; otherwise it is the battery value
                // alone.
                if (consumptionFromSolar != null || consumptionFromBattery == null) {
                    return null;
                }
                return consumptionFromBattery;
            default:
                return null;
        }
    }

    /**
     * Same bounds rule as getValueAt: a negative index is not handled. Only the six flow series
     * and self consumption have percentages here. Plain series such as EXPORT, PRODUCTION or
     * BATTERY_LEVEL fall to the default and return null. Each value is the server-supplied
     * integer, not computed from the Float amounts.
     */
    public Integer getPercentageValueAt(ChartSeries series, int index) {
        if (measurements == null || ChartsMeasurements.measurementsListOf(measurements) == null || ChartsMeasurements.measurementsListOf(measurements).size() <= index) {
            return null;
        }
        switch (series) {
            case CONSUMPTION_FROM_BATTERY:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromBatteryPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION_TO_GRID:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToGridPercentageOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION_TO_BATTERY:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToBatteryPercentageOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case PRODUCTION_TO_HOME:
                return ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ProductionSingleMeasurement.productionToHomePercentageOf(ChartSingleMeasurement.productionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case CONSUMPTION_FROM_GRID:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromGridPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            case CONSUMPTION_FROM_SOLAR:
                return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.consumptionFromSolarPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
            // Uses the server's selfConsumptionPercentage when the point has a self consumption
            // value. Otherwise it adds the solar and battery percentages, e.g. 60 plus 25 gives
            // 85; the sum is not capped.
            case SELF_CONSUMPTION:
                Integer valueFromBattery;
                Integer valueFromSolar;
                // The bounds check at the top has already run here, which
                // isMeasurementSelfConsumptionValid relies on because it does no checks of its
                // own.
                if (isMeasurementSelfConsumptionValid(index)) {
                    return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null ? ConsumptionSingleMeasurement.selfConsumptionPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index))) : null;
                }
                if (ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null) {
                    valueFromSolar = ConsumptionSingleMeasurement.consumptionFromSolarPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)));
                } else {
                    valueFromSolar = null;
                }
                if (ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)) != null) {
                    valueFromBattery = ConsumptionSingleMeasurement.consumptionFromBatteryPercentageOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)));
                } else {
                    valueFromBattery = null;
                }
                // Mirrors the Float fallback: both parts are summed, one part is returned alone,
                // and null results only when both parts are null.
                if (valueFromSolar != null && valueFromBattery != null) {
                    return Integer.valueOf(valueFromSolar.intValue() + valueFromBattery.intValue());
                }
                if (valueFromSolar != null && valueFromBattery == null) {
                    return valueFromSolar;
                }
                if (valueFromSolar != null || valueFromBattery == null) {
                    return null;
                }
                return valueFromBattery;
            default:
                return null;
        }
    }

    /**
     * Same lookups as getPercentageValueAt, but read from the summary over the whole range rather
     * than from one point. Returns null for any series when there is no summary.
     */
    public Integer getTotalValuePercentage(ChartSeries series) {
        if (summary == null) {
            return null;
        }
        Integer valueFromSolar;
        Integer valueFromBattery;
        switch (series) {
            case CONSUMPTION_FROM_BATTERY:
                // A missing consumptionSummary or productionSummary gives null rather than an
                // exception.
                return SummaryMeasurements.consumptionSummaryOf(summary) != null ? ConsumptionSingleMeasurement.consumptionFromBatteryPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary)) : null;
            case PRODUCTION_TO_GRID:
                return SummaryMeasurements.productionSummaryOf(summary) != null ? ProductionSingleMeasurement.productionToGridPercentageOf(SummaryMeasurements.productionSummaryOf(summary)) : null;
            case PRODUCTION_TO_BATTERY:
                return SummaryMeasurements.productionSummaryOf(summary) != null ? ProductionSingleMeasurement.productionToBatteryPercentageOf(SummaryMeasurements.productionSummaryOf(summary)) : null;
            case PRODUCTION_TO_HOME:
                return SummaryMeasurements.productionSummaryOf(summary) != null ? ProductionSingleMeasurement.productionToHomePercentageOf(SummaryMeasurements.productionSummaryOf(summary)) : null;
            case CONSUMPTION_FROM_GRID:
                return SummaryMeasurements.consumptionSummaryOf(summary) != null ? ConsumptionSingleMeasurement.consumptionFromGridPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary)) : null;
            case CONSUMPTION_FROM_SOLAR:
                return SummaryMeasurements.consumptionSummaryOf(summary) != null ? ConsumptionSingleMeasurement.consumptionFromSolarPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary)) : null;
            // Takes the summary's own self consumption percentage when
            // isSummarySelfConsumptionValid holds. Otherwise it sums the solar and battery
            // percentages, as in the per-point version.
            case SELF_CONSUMPTION:
                if (isSummarySelfConsumptionValid()) {
                    return SummaryMeasurements.consumptionSummaryOf(summary) != null ? ConsumptionSingleMeasurement.selfConsumptionPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary)) : null;
                }
                if (SummaryMeasurements.consumptionSummaryOf(summary) != null) {
                    valueFromSolar = ConsumptionSingleMeasurement.consumptionFromSolarPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary));
                } else {
                    valueFromSolar = null;
                }
                if (SummaryMeasurements.consumptionSummaryOf(summary) != null) {
                    valueFromBattery = ConsumptionSingleMeasurement.consumptionFromBatteryPercentageOf(SummaryMeasurements.consumptionSummaryOf(summary));
                } else {
                    valueFromBattery = null;
                }
                if (valueFromSolar != null && valueFromBattery != null) {
                    return Integer.valueOf(valueFromSolar.intValue() + valueFromBattery.intValue());
                }
                if (valueFromSolar != null && valueFromBattery == null) {
                    return valueFromSolar;
                }
                // Solar is null by this point, so this returns null only when the battery
                // percentage is null as well.
                if (valueFromSolar != null || valueFromBattery == null) {
                    return null;
                }
                return valueFromBattery;
            default:
                return null;
        }
    }

    /**
     * Looks only at the plain consumption total. A summary that has a consumptionSummary breakdown
     * but no consumption value gives false.
     */
    public boolean isContainsConsumption() {
        return summary != null && SummaryMeasurements.consumptionOf(summary) != null;
    }

    /**
     * True only when the summary, its consumptionSummary and that breakdown's selfConsumption are
     * all non-null. A self consumption percentage without the amount does not count.
     */
    public boolean isSummarySelfConsumptionValid() {
        return (summary == null || SummaryMeasurements.consumptionSummaryOf(summary) == null || ConsumptionSingleMeasurement.selfConsumptionOf(SummaryMeasurements.consumptionSummaryOf(summary)) == null) ? false : true;
    }

    /**
     * Does no null or bounds checks. The caller must make sure that measurements and its list
     * exist and that 0 <= index < size, or the call throws. getValueAt and getPercentageValueAt
     * call it only after their own guard.
     */
    public boolean isMeasurementSelfConsumptionValid(int index) {
        return ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(this.measurements).get(index)) != null && ConsumptionSingleMeasurement.selfConsumptionOf(ChartSingleMeasurement.consumptionSummaryOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(this.measurements).get(index))) != null;
    }

    /**
     * Returns false for a missing list or an index past the end. A point whose hasNegativeRate
     * field is absent also reads as false, through the point's own default.
     */
    public boolean hasNegativeRate(int index) {
        if (measurements == null || ChartsMeasurements.measurementsListOf(measurements) == null || ChartsMeasurements.measurementsListOf(measurements).size() <= index) {
            return false;
        }
        return ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(index)).hasNegativeRate().booleanValue();
    }

    /**
     * Returns false both before postProcessing and for any key outside the nine it creates. For
     * example, "battery" is true once any point carries a battery level.
     */
    public boolean isGotRelevantData(String dataStatusId) {
        if (gotRelevantDataMap == null || !gotRelevantDataMap.containsKey(dataStatusId)) {
            return false;
        }
        return gotRelevantDataMap.get(dataStatusId).booleanValue();
    }

    /**
     * Derives the lookup maps, per-series maxima and latestDataTime from the deserialized data. It
     * runs only while all three derived fields are unset. Once the maps exist, later calls leave
     * everything as it is until updateObject swaps in new data and clears them.
     */
    public void postProcessing() {
        // After a run both maps are non-null, so the guard blocks a second scan even when
        // latestDataTime stayed null.
        if (gotRelevantDataMap == null && indexByTimeMap == null && latestDataTime == null) {
            gotRelevantDataMap = new HashMap();
            gotRelevantDataMap.put("production", Boolean.valueOf(false));
            gotRelevantDataMap.put("production_only", Boolean.valueOf(false));
            gotRelevantDataMap.put("consumption", Boolean.valueOf(false));
            gotRelevantDataMap.put("battery", Boolean.valueOf(false));
            gotRelevantDataMap.put("combined", Boolean.valueOf(false));
            // The two energy balance flags depend only on whether a summary exists. The point scan
            // never changes them.
            gotRelevantDataMap.put("production_consumption_energy_balance", Boolean.valueOf(summary != null));
            gotRelevantDataMap.put("export_import_energy_balance", Boolean.valueOf(summary != null));
            gotRelevantDataMap.put("export", Boolean.valueOf(false));
            gotRelevantDataMap.put("import", Boolean.valueOf(false));
            indexByTimeMap = new HashMap();
            latestDataTime = null;
            // With no list or an empty list the scan is skipped. The flags keep their initial
            // values, the maxima keep whatever they held, and latestDataTime stays null.
            if (measurements != null && ChartsMeasurements.measurementsListOf(measurements) != null && !ChartsMeasurements.measurementsListOf(measurements).isEmpty()) {
                // Resets the maxima to -1 so the scan starts from the sentinel. Values 2.0, null
                // and 5.5 give 5.5. A series with only null values, or only values at or below -1,
                // keeps -1, because the comparison is strict.
                ChartsMeasurements.setMaxProduction(measurements, -1.0f);
                ChartsMeasurements.setMaxConsumption(measurements, -1.0f);
                ChartsMeasurements.setMaxExport(measurements, -1.0f);
                ChartsMeasurements.setMaxImport(measurements, -1.0f);
                for (int i = 0; i < ChartsMeasurements.measurementsListOf(measurements).size(); i++) {
                    if (((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getProduction() != null && ChartsMeasurements.maxProductionOf(measurements) < ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getProduction().floatValue()) {
                        ChartsMeasurements.setMaxProduction(measurements, ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getProduction().floatValue());
                    }
                    if (((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getConsumption() != null && ChartsMeasurements.maxConsumptionOf(measurements) < ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getConsumption().floatValue()) {
                        ChartsMeasurements.setMaxConsumption(measurements, ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getConsumption().floatValue());
                    }
                    if (((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getExport() != null && ChartsMeasurements.maxExportOf(measurements) < ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getExport().floatValue()) {
                        ChartsMeasurements.setMaxExport(measurements, ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getExport().floatValue());
                    }
                    if (((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getImport() != null && ChartsMeasurements.maxImportOf(measurements) < ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getImport().floatValue()) {
                        ChartsMeasurements.setMaxImport(measurements, ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getImport().floatValue());
                    }
                    // production and production_only are always set together, so in this code they
                    // stay equal. Each flag only ever moves from false to true, and the check on
                    // the current flag skips further work once it is true.
                    if (!gotRelevantDataMap.get("production").booleanValue() && !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isProductionDataEmpty()) {
                        gotRelevantDataMap.put("production", Boolean.valueOf(true));
                        gotRelevantDataMap.put("production_only", Boolean.valueOf(true));
                    }
                    if (!gotRelevantDataMap.get("consumption").booleanValue() && !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isConsumptionDataEmpty()) {
                        gotRelevantDataMap.put("consumption", Boolean.valueOf(true));
                    }
                    if (!gotRelevantDataMap.get("battery").booleanValue() && !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isBatteryDataEmpty()) {
                        gotRelevantDataMap.put("battery", Boolean.valueOf(true));
                    }
                    // combined becomes true at the first point that has either consumption or
                    // production data.
                    if (!gotRelevantDataMap.get("combined").booleanValue() && (!((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isConsumptionDataEmpty() || !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isProductionDataEmpty())) {
                        gotRelevantDataMap.put("combined", Boolean.valueOf(true));
                    }
                    if (!gotRelevantDataMap.get("export").booleanValue() && !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isExportDataEmpty()) {
                        gotRelevantDataMap.put("export", Boolean.valueOf(true));
                    }
                    if (!gotRelevantDataMap.get("import").booleanValue() && !((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isImportDataEmpty()) {
                        gotRelevantDataMap.put("import", Boolean.valueOf(true));
                    }
                    // Takes the raw server string. No parsing happens here, so the map keys keep
                    // the server's exact text.
                    String measurementTime = (((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)) == null || ChartSingleMeasurement.measurementTimeOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)) == null) ? null : ChartSingleMeasurement.measurementTimeOf((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i));
                    // Duplicate times keep their first index: times A, B, A at indices 0, 1, 2 map
                    // A to 0 and B to 1.
                    if (measurementTime != null && !indexByTimeMap.containsKey(measurementTime)) {
                        indexByTimeMap.put(measurementTime, Integer.valueOf(i));
                    }
                    // Points whose five data groups are all missing are skipped. Each other point
                    // whose time parses overwrites latestDataTime, so it ends as the last such
                    // point in list order, not the greatest time. A point whose time fails to
                    // parse leaves the earlier value in place.
                    if (!((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).isEmpty()) {
                        GregorianCalendar parsedTime = ((ChartSingleMeasurement) ChartsMeasurements.measurementsListOf(measurements).get(i)).getParsedDateTimeToGregorian();
                        if (parsedTime != null) {
                            latestDataTime = parsedTime.getTime();
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the server data and timePeriod from the newer object but keeps this object's own dates.
     * The derived fields are cleared so that postProcessing rebuilds them. Objects of any other
     * type are ignored.
     */
    @Override
    public void updateObject(DataObject updatedObject) {
        if (updatedObject instanceof MeasurementsResponse) {
            MeasurementsResponse newObject = (MeasurementsResponse) updatedObject;
            // These assignments share the new object's summary and measurements by reference. A
            // later postProcessing here therefore writes the maxima into the same
            // ChartsMeasurements the other object holds.
            this.summary = newObject.summary;
            this.measurements = newObject.measurements;
            this.timePeriod = newObject.timePeriod;
            // Clearing all three derived fields is what lets the postProcessing guard pass again.
            // Leaving any one of them set would stop the rebuild.
            this.gotRelevantDataMap = null;
            this.indexByTimeMap = null;
            this.latestDataTime = null;
        }
    }

    @Override
    public String getObjectId() {
        // Both dates must have been set, or this throws a NullPointerException. Start 1000 ms, end
        // 2000 ms and period 3 give the id "1000_2000_3".
        return dataStartDate.getTimeInMillis() + "_" + dataEndDate.getTimeInMillis() + "_" + timePeriod;
    }

    /**
     * Returns the fully qualified class name, so the type string is the same for every instance.
     */
    public String getObjectType() {
        return MeasurementsResponse.class.getName();
    }

    /**
     * Totals over the whole range. Unlike a chart point it has no battery level, charging power or
     * negative-rate fields, so its isEmpty covers four data groups.
     */
    public class SummaryMeasurements {

        @SerializedName("consumption")
        @Expose
        private Float consumption;

        @SerializedName("consumptionSummary")
        @Expose
        private ConsumptionSingleMeasurement consumptionSummary;

        @SerializedName("export")
        @Expose
        private Float export;

        /**
         * Named importData because import is a Java keyword. SerializedName still binds it to the
         * "import" JSON key.
         */
        @SerializedName("import")
        @Expose
        private Float importData;

        @SerializedName("measurementUnit")
        @Expose
        private String measurementUnit;

        @SerializedName("production")
        @Expose
        private Float production;

        @SerializedName("productionSummary")
        @Expose
        private ProductionSingleMeasurement productionSummary;

        // Static field accessors used by the enclosing class.
        static Float consumptionOf(SummaryMeasurements measurements) {
            return measurements.consumption;
        }

        static ConsumptionSingleMeasurement consumptionSummaryOf(SummaryMeasurements measurements) {
            return measurements.consumptionSummary;
        }

        static ProductionSingleMeasurement productionSummaryOf(SummaryMeasurements measurements) {
            return measurements.productionSummary;
        }

        public Float getConsumption() {
            return consumption;
        }

        public ConsumptionSingleMeasurement getConsumptionSummary() {
            return consumptionSummary;
        }

        public Float getExport() {
            return export;
        }

        public Float getImport() {
            return importData;
        }

        public String getMeasurementUnit() {
            return measurementUnit;
        }

        public Float getProduction() {
            return production;
        }

        public ProductionSingleMeasurement getProductionSummary() {
            return productionSummary;
        }

        /**
         * Consumption counts as present when either the total or a non-empty breakdown exists. A
         * null total with a breakdown that has only consumptionFromGrid 1.2 is therefore not
         * empty.
         */
        public boolean isConsumptionDataEmpty() {
            if (consumption == null) {
                ConsumptionSingleMeasurement consumptionSummary = this.consumptionSummary;
                if (consumptionSummary == null || consumptionSummary.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only when production, consumption, export and import are all missing.
         */
        public boolean isEmpty() {
            return isProductionDataEmpty() && isConsumptionDataEmpty() && isExportDataEmpty() && isImportDataEmpty();
        }

        public boolean isExportDataEmpty() {
            return export == null;
        }

        public boolean isImportDataEmpty() {
            return importData == null;
        }

        /**
         * A productionSummary that holds only productionUnknown counts as empty, because the
         * breakdown's isEmpty checks just the home, battery and grid parts.
         */
        public boolean isProductionDataEmpty() {
            return production == null && (productionSummary == null || productionSummary.isEmpty());
        }
    }

    /**
     * The chart point list together with the per-series maxima computed by postProcessing. The
     * maxima are not part of the JSON.
     */
    public class ChartsMeasurements {

        @SerializedName("measurementUnit")
        @Expose
        private String measurementUnit;

        /**
         * Starts as an empty list, yet the enclosing class still checks it for null before each
         * use.
         */
        @SerializedName("measurementsList")
        @Expose
        private List<ChartSingleMeasurement> measurementsList = new ArrayList<>();

        /**
         * -1 is the sentinel for "no value found". It is also what postProcessing resets the
         * maxima to before each scan.
         */
        private float maxProductionValue = -1.0f;
        private float maxConsumptionValue = -1.0f;
        private float maxExportValue = -1.0f;
        private float maxImportValue = -1.0f;

        // Static field accessors used by the enclosing class.
        static float maxConsumptionOf(ChartsMeasurements measurements) {
            return measurements.maxConsumptionValue;
        }

        static float maxExportOf(ChartsMeasurements measurements) {
            return measurements.maxExportValue;
        }

        static float maxImportOf(ChartsMeasurements measurements) {
            return measurements.maxImportValue;
        }

        static float maxProductionOf(ChartsMeasurements measurements) {
            return measurements.maxProductionValue;
        }

        /**
         * Returns the raw List type, which is why every caller in the enclosing class casts the
         * elements to ChartSingleMeasurement.
         */
        static List measurementsListOf(ChartsMeasurements measurements) {
            return measurements.measurementsList;
        }

        static void setMaxConsumption(ChartsMeasurements measurements, float maxConsumptionValue) {
            measurements.maxConsumptionValue = maxConsumptionValue;
        }

        static void setMaxExport(ChartsMeasurements measurements, float maxExportValue) {
            measurements.maxExportValue = maxExportValue;
        }

        static void setMaxImport(ChartsMeasurements measurements, float maxImportValue) {
            measurements.maxImportValue = maxImportValue;
        }

        static void setMaxProduction(ChartsMeasurements measurements, float maxProductionValue) {
            measurements.maxProductionValue = maxProductionValue;
        }

        public float getMaxConsumptionValue() {
            return maxConsumptionValue;
        }

        public float getMaxExportValue() {
            return maxExportValue;
        }

        public float getMaxImportValue() {
            return maxImportValue;
        }

        public float getMaxProductionValue() {
            return maxProductionValue;
        }

        public String getMeasurementUnit() {
            return measurementUnit;
        }

        public List<ChartSingleMeasurement> getMeasurementsList() {
            return measurementsList;
        }
    }

    /**
     * The only nested model type declared static. Its accessors and getters are read by
     * postProcessing and by every index-based query.
     */
    public static class ChartSingleMeasurement {

        @SerializedName("batteryLevel")
        @Expose
        private Float batteryLevel;

        @SerializedName("chargingPower")
        @Expose
        private Float chargingPower;

        @SerializedName("consumption")
        @Expose
        private Float consumption;

        @SerializedName("consumptionSummary")
        @Expose
        private ConsumptionSingleMeasurement consumptionSummary;

        @SerializedName("export")
        @Expose
        private Float export;

        /**
         * May be absent from the JSON. hasNegativeRate() maps a null here to false.
         */
        @SerializedName("hasNegativeRate")
        @Expose
        private Boolean hasNegativeRate;

        @SerializedName("import")
        @Expose
        private Float importData;

        /**
         * Kept as the raw server text. It is both the key in indexByTimeMap and the input to
         * getParsedDateTimeToGregorian.
         */
        @SerializedName("measurementTime")
        @Expose
        private String measurementTime;

        @SerializedName("production")
        @Expose
        private Float production;

        @SerializedName("productionSummary")
        @Expose
        private ProductionSingleMeasurement productionSummary;

        // Static field accessors used by the enclosing class.
        static Float batteryLevelOf(ChartSingleMeasurement measurement) {
            return measurement.batteryLevel;
        }

        static Float chargingPowerOf(ChartSingleMeasurement measurement) {
            return measurement.chargingPower;
        }

        static Float consumptionOf(ChartSingleMeasurement measurement) {
            return measurement.consumption;
        }

        static ConsumptionSingleMeasurement consumptionSummaryOf(ChartSingleMeasurement measurement) {
            return measurement.consumptionSummary;
        }

        static Float exportOf(ChartSingleMeasurement measurement) {
            return measurement.export;
        }

        static Float importOf(ChartSingleMeasurement measurement) {
            return measurement.importData;
        }

        static String measurementTimeOf(ChartSingleMeasurement measurement) {
            return measurement.measurementTime;
        }

        static Float productionOf(ChartSingleMeasurement measurement) {
            return measurement.production;
        }

        static ProductionSingleMeasurement productionSummaryOf(ChartSingleMeasurement measurement) {
            return measurement.productionSummary;
        }

        public Float getBatteryLevel() {
            return batteryLevel;
        }

        public Float getChargingPower() {
            return chargingPower;
        }

        public Float getConsumption() {
            return consumption;
        }

        public ConsumptionSingleMeasurement getConsumptionSummary() {
            return consumptionSummary;
        }

        public Float getExport() {
            return export;
        }

        public Float getImport() {
            return importData;
        }

        public String getMeasurementTime() {
            return measurementTime;
        }

        /**
         * Returns null for a null or empty time, and for text that does not parse. Otherwise it
         * returns a new UTC calendar set to the parsed instant.
         */
        public GregorianCalendar getParsedDateTimeToGregorian() {
            if (TextUtils.isEmpty(measurementTime)) {
                return null;
            }
            GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.getDefault());
            try {
                // A new formatter is made on every call, so no formatter state is shared between
                // calls. The pattern and UTC zone match those in getIndexByTime.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // DateFormat.parse(String) reads from the start of the text and may stop before
                // the end. Text after the seconds, such as a zone suffix, is ignored here even
                // though it blocks a match in getIndexByTime.
                calendar.setTimeInMillis(format.parse(measurementTime).getTime());
                return calendar;
            } catch (ParseException e) {
                return null;
            }
        }

        public Float getProduction() {
            return production;
        }

        public ProductionSingleMeasurement getProductionSummary() {
            return productionSummary;
        }

        /**
         * Converts a missing flag to false. The result is still boxed, so callers unbox it with
         * booleanValue().
         */
        public Boolean hasNegativeRate() {
            Boolean hasNegativeRate = this.hasNegativeRate;
            return hasNegativeRate != null ? hasNegativeRate.booleanValue() : false;
        }

        /**
         * Checks only the battery level. A point that carries just a charging power counts as
         * having no battery data.
         */
        public boolean isBatteryDataEmpty() {
            return batteryLevel == null;
        }

        /**
         * Same rule as the summary's version: consumption is missing only when the total is null
         * and the breakdown is absent or has no solar, battery or grid part.
         */
        public boolean isConsumptionDataEmpty() {
            if (consumption == null) {
                ConsumptionSingleMeasurement consumptionSummary = this.consumptionSummary;
                if (consumptionSummary == null || consumptionSummary.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Covers five groups. Charging power and the negative-rate flag are not among them, so a
         * point carrying only those counts as empty and postProcessing skips it when setting
         * latestDataTime.
         */
        public boolean isEmpty() {
            return isProductionDataEmpty() && isConsumptionDataEmpty() && isBatteryDataEmpty() && isExportDataEmpty()
                    && isImportDataEmpty();
        }

        public boolean isExportDataEmpty() {
            return export == null;
        }

        public boolean isImportDataEmpty() {
            return importData == null;
        }

        /**
         * Production is missing only when the total is null and the breakdown is absent or has no
         * home, battery or grid part.
         */
        public boolean isProductionDataEmpty() {
            if (production == null) {
                ProductionSingleMeasurement productionSummary = this.productionSummary;
                if (productionSummary == null || productionSummary.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Splits production into home, battery, grid and unknown parts. Each part has a Float amount
     * and a separate server-supplied integer percentage.
     */
    public class ProductionSingleMeasurement {

        @SerializedName("productionToBattery")
        @Expose
        private Float productionToBattery;

        @SerializedName("productionToBatteryPercentage")
        @Expose
        private Integer productionToBatteryPercentage;

        @SerializedName("productionToGrid")
        @Expose
        private Float productionToGrid;

        @SerializedName("productionToGridPercentage")
        @Expose
        private Integer productionToGridPercentage;

        @SerializedName("productionToHome")
        @Expose
        private Float productionToHome;

        @SerializedName("productionToHomePercentage")
        @Expose
        private Integer productionToHomePercentage;

        /**
         * The unknown part is read only through its getter. Neither isEmpty nor isAllZeroOrEmpty
         * looks at it.
         */
        @SerializedName("productionUnknown")
        @Expose
        private Float productionUnknown;

        @SerializedName("productionUnknownPercentage")
        @Expose
        private Integer productionUnknownPercentage;

        // Static field accessors used by the enclosing class.
        static Float productionToBatteryOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToBattery;
        }

        static Integer productionToBatteryPercentageOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToBatteryPercentage;
        }

        static Float productionToGridOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToGrid;
        }

        static Integer productionToGridPercentageOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToGridPercentage;
        }

        static Float productionToHomeOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToHome;
        }

        static Integer productionToHomePercentageOf(ProductionSingleMeasurement measurement) {
            return measurement.productionToHomePercentage;
        }

        public Float getProductionToBattery() {
            return productionToBattery;
        }

        public Integer getProductionToBatteryPercentage() {
            return productionToBatteryPercentage;
        }

        public Float getProductionToGrid() {
            return productionToGrid;
        }

        public Integer getProductionToGridPercentage() {
            return productionToGridPercentage;
        }

        public Float getProductionToHome() {
            return productionToHome;
        }

        public Integer getProductionToHomePercentage() {
            return productionToHomePercentage;
        }

        public Float getProductionUnknown() {
            return productionUnknown;
        }

        public Integer getProductionUnknownPercentage() {
            return productionUnknownPercentage;
        }

        /**
         * True when home, battery and grid are each null or exactly 0.0. Home 0, battery null and
         * grid 0 gives true; grid 0.1 gives false. Whenever isEmpty is true, this is true as well.
         */
        public boolean isAllZeroOrEmpty() {
            Float productionToHome = this.productionToHome;
            if (productionToHome == null || productionToHome.floatValue() == 0.0f) {
                Float productionToBattery = this.productionToBattery;
                if (productionToBattery == null || productionToBattery.floatValue() == 0.0f) {
                    Float productionToGrid = this.productionToGrid;
                    if (productionToGrid == null || productionToGrid.floatValue() == 0.0f) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * True only when all three routed parts are null. A zero value counts as present here,
         * unlike in isAllZeroOrEmpty.
         */
        public boolean isEmpty() {
            return productionToHome == null && productionToBattery == null && productionToGrid == null;
        }
    }

    /**
     * Splits consumption into solar, battery, grid and unknown sources, plus a self consumption
     * figure. Each has a Float amount and a separate server-supplied integer percentage.
     */
    public class ConsumptionSingleMeasurement {

        @SerializedName("consumptionFromBattery")
        @Expose
        private Float consumptionFromBattery;

        @SerializedName("consumptionFromBatteryPercentage")
        @Expose
        private Integer consumptionFromBatteryPercentage;

        @SerializedName("consumptionFromGrid")
        @Expose
        private Float consumptionFromGrid;

        @SerializedName("consumptionFromGridPercentage")
        @Expose
        private Integer consumptionFromGridPercentage;

        @SerializedName("consumptionFromSolar")
        @Expose
        private Float consumptionFromSolar;

        @SerializedName("consumptionFromSolarPercentage")
        @Expose
        private Integer consumptionFromSolarPercentage;

        @SerializedName("consumptionUnknown")
        @Expose
        private Float consumptionUnknown;

        @SerializedName("consumptionUnknownPercentage")
        @Expose
        private Integer consumptionUnknownPercentage;

        /**
         * The self consumption getters of the enclosing class prefer this value. Only when it is
         * null do they fall back to the sum of the solar and battery parts.
         */
        @SerializedName("selfConsumption")
        @Expose
        private Float selfConsumption;

        @SerializedName("selfConsumptionPercentage")
        @Expose
        private Integer selfConsumptionPercentage;

        // Static field accessors used by the enclosing class.
        static Float consumptionFromBatteryOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromBattery;
        }

        static Integer consumptionFromBatteryPercentageOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromBatteryPercentage;
        }

        static Float consumptionFromGridOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromGrid;
        }

        static Integer consumptionFromGridPercentageOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromGridPercentage;
        }

        static Float consumptionFromSolarOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromSolar;
        }

        static Integer consumptionFromSolarPercentageOf(ConsumptionSingleMeasurement measurement) {
            return measurement.consumptionFromSolarPercentage;
        }

        static Float selfConsumptionOf(ConsumptionSingleMeasurement measurement) {
            return measurement.selfConsumption;
        }

        static Integer selfConsumptionPercentageOf(ConsumptionSingleMeasurement measurement) {
            return measurement.selfConsumptionPercentage;
        }

        public Float getConsumptionFromBattery() {
            return consumptionFromBattery;
        }

        public Integer getConsumptionFromBatteryPercentage() {
            return consumptionFromBatteryPercentage;
        }

        public Float getConsumptionFromGrid() {
            return consumptionFromGrid;
        }

        public Integer getConsumptionFromGridPercentage() {
            return consumptionFromGridPercentage;
        }

        public Float getConsumptionFromSolar() {
            return consumptionFromSolar;
        }

        public Integer getConsumptionFromSolarPercentage() {
            return consumptionFromSolarPercentage;
        }

        public Float getConsumptionUnknown() {
            return consumptionUnknown;
        }

        public Integer getConsumptionUnknownPercentage() {
            return consumptionUnknownPercentage;
        }

        public Float getSelfConsumption() {
            return selfConsumption;
        }

        public Integer getSelfConsumptionPercentage() {
            return selfConsumptionPercentage;
        }

        /**
         * True when solar, battery and grid are each null or exactly 0.0. Self consumption and the
         * unknown part are ignored, so a breakdown holding only selfConsumption 2.0 returns true.
         */
        public boolean isAllZeroOrEmpty() {
            Float consumptionFromSolar = this.consumptionFromSolar;
            if (consumptionFromSolar == null || consumptionFromSolar.floatValue() == 0.0f) {
                Float consumptionFromBattery = this.consumptionFromBattery;
                if (consumptionFromBattery == null || consumptionFromBattery.floatValue() == 0.0f) {
                    Float consumptionFromGrid = this.consumptionFromGrid;
                    if (consumptionFromGrid == null || consumptionFromGrid.floatValue() == 0.0f) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Only solar, battery and grid count. A breakdown with just selfConsumption or
         * consumptionUnknown set is empty, and the owning summary or point then treats its
         * consumption as missing when the total is null.
         */
        public boolean isEmpty() {
            return consumptionFromSolar == null && consumptionFromBattery == null && consumptionFromGrid == null;
        }
    }
}
