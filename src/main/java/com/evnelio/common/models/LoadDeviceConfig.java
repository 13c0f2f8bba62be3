/*
 * Holds a load device's configurable values: rated power, name, icon, and minimum and maximum on
 * times. All are boxed, so any of them can be absent from JSON. LoadControlElement reads it for
 * isRatedPowerSet and copies its name and icon in updateConfigToModel.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoadDeviceConfig implements Serializable {
    @Expose
    @SerializedName("ratedPower")
    private Float ratedPower;

    @Expose
    @SerializedName("deviceName")
    private String deviceName;

    @Expose
    @SerializedName("iconName")
    private String iconName;

    @Expose
    @SerializedName("minOnTime")
    private Integer minOnTime;

    @Expose
    @SerializedName("maxOnTime")
    private Integer maxOnTime;



    /**
     * Leaves every field null; values arrive through Gson or the setters.
     */
    public LoadDeviceConfig() {
    }


    public Float getRatedPower() {
        return ratedPower;
    }

    public void setRatedPower(Float ratedPower) {
        this.ratedPower = ratedPower;
    }

    /**
     * Counts only positive values as set: 1500.0 is set, while null, 0.0 and negative values are
     * not.
     */
    public boolean isRatedPowerSet() {
        return getRatedPower() != null && getRatedPower().floatValue() > 0.0f;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public Integer getMinOnTime() {
        return minOnTime;
    }

    public void setMinOnTime(Integer minOnTime) {
        this.minOnTime = minOnTime;
    }

    public Integer getMaxOnTime() {
        return maxOnTime;
    }

    public void setMaxOnTime(Integer maxOnTime) {
        this.maxOnTime = maxOnTime;
    }


}
