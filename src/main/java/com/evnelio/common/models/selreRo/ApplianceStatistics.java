/*
 * Holds one statistics block for an appliance: a subject string, summary figures (average,
 * maximum, minimum, total) and the per-period entries under the periodicStatisticsList key.
 * ApplianceDetail selects a block by comparing subjectEnum with CONSUMED_ENERGY or DISTANCE, then
 * sorts a copy of its periodic list for charting.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplianceStatistics {

    @SerializedName("periodicStatisticsList")
    @Expose
    private List<AppliancePeriodicStatistics> appliancePeriodicStatistics;
    @SerializedName("averageValue")
    @Expose
    private float averageValue;
    @SerializedName("maximumValue")
    @Expose
    private float maximumValue;
    @SerializedName("minimumValue")
    @Expose
    private float minimumValue;
    @SerializedName("subjectEnum")
    @Expose
    private String subjectEnum;
    @SerializedName("totalValue")
    @Expose
    private float totalValue;

    public ApplianceStatistics() {

    }

    public List<AppliancePeriodicStatistics> getAppliancePeriodicStatistics() {
        return appliancePeriodicStatistics;
    }

    public float getAverageValue() {
        return averageValue;
    }

    public float getMaximumValue() {
        return maximumValue;
    }

    public float getMinimumValue() {
        return minimumValue;
    }

    public String getSubjectEnum() {
        return subjectEnum;
    }

    public float getTotalValue() {
        return totalValue;
    }

    public void setAppliancePeriodicStatistics(List<AppliancePeriodicStatistics> appliancePeriodicStatistics) {
        this.appliancePeriodicStatistics = appliancePeriodicStatistics;
    }

    public void setAverageValue(float averageValue) {
        this.averageValue = averageValue;
    }

    public void setMaximumValue(float maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setMinimumValue(float minimumValue) {
        this.minimumValue = minimumValue;
    }

    public void setSubjectEnum(String subjectEnum) {
        this.subjectEnum = subjectEnum;
    }

    public void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }
}
