/*
 * Describes one appliance with its display name, colour, identifiers and a list of statistics
 * blocks, and picks chart data out of those blocks. getValuesByType asks getApplianceStatistics
 * for the block that matches a chart type. It then copies that block's periodic entries and sorts
 * them by the date each entry parses to, giving a chart-ready list without reordering the stored
 * statistics.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplianceDetail {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("applianceId")
    @Expose
    private String applianceId;
    @SerializedName("siteApplianceUUID")
    @Expose
    private String siteApplianceUUID;
    @SerializedName("statistics")
    @Expose
    private List<ApplianceStatistics> statistics;

    /**
     * Copies the scalar fields and builds a new statistics list holding the same
     * ApplianceStatistics objects. Adding or removing entries in the copy leaves the source list
     * unchanged, but edits to a shared entry show in both. The source's statistics must not be
     * null, since addAll throws NullPointerException on null.
     */
    public ApplianceDetail(ApplianceDetail applianceDetail) {
        this.name = applianceDetail.name;
        this.color = applianceDetail.color;
        this.applianceId = applianceDetail.applianceId;
        this.siteApplianceUUID = applianceDetail.siteApplianceUUID;
        this.statistics = new ArrayList<>();
        this.statistics.addAll(applianceDetail.statistics);
    }

    public String getApplianceId() {
        return applianceId;
    }

    /**
     * Maps "Energy" to the CONSUMED_ENERGY block and "Distance" to the DISTANCE block, and returns
     * the first match in list order. Any other chart type, or no match, gives null. Every block
     * scanned must have a non-null subjectEnum, as equals is called on it.
     */
    public ApplianceStatistics getApplianceStatistics(String chartType) {
        switch (chartType) {
            case "Energy":
                for (ApplianceStatistics statistic : statistics) {
                    if (statistic.getSubjectEnum().equals("CONSUMED_ENERGY")) {
                        return statistic;
                    }
                }
                break;
            case "Distance":
                for (ApplianceStatistics statistic : statistics) {
                    if (statistic.getSubjectEnum().equals("DISTANCE")) {
                        return statistic;
                    }
                }
                break;
        }
        return null;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getSiteApplianceUUID() {
        return siteApplianceUUID;
    }

    public List<ApplianceStatistics> getStatistics() {
        return statistics;
    }

    public List<AppliancePeriodicStatistics> getValuesByType(String chartType) {
        ApplianceStatistics statistic = getApplianceStatistics(chartType);
        if (statistic != null && statistic.getAppliancePeriodicStatistics() != null) {

            List<AppliancePeriodicStatistics> list = new ArrayList<>();
            for (AppliancePeriodicStatistics periodicStatistic : statistic.getAppliancePeriodicStatistics()) {
                list.add(periodicStatistic);
            }

            //sort by time unit when retrieving.
            Collections.sort(list, new Comparator<AppliancePeriodicStatistics>() {
                @Override
                public int compare(final AppliancePeriodicStatistics a, final AppliancePeriodicStatistics b) {
                    return a.getTemporalUnitAsDste().compareTo(b.getTemporalUnitAsDste());
                }
            });
            return list;
        }
        // Returns an empty list, never null, when no block matches or the block has no periodic
        // entries.
        return new ArrayList<>();
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSiteApplianceUUID(String siteApplianceUUID) {
        this.siteApplianceUUID = siteApplianceUUID;
    }

    public void setStatistics(List<ApplianceStatistics> statistics) {
        this.statistics = statistics;
    }

}
