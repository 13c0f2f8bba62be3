/*
 * Holds settings read from the Setapp section: a minimum app version, a wifi size threshold, three
 * grace values and a list of tester strings.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalPropertiesSetApp {

    @SerializedName("minAppVersion")
    @Expose
    private String minAppVersion;

    @SerializedName("wifiSizeThreshold")
    @Expose
    private Long wifiSizeThreshold;

    /**
     * Boxed types leave each value null when its key is missing, so callers must check for null
     * before unboxing.
     */
    @SerializedName("shortGrace")
    @Expose
    private Integer shortGrace;

    @SerializedName("appGrace")
    @Expose
    private Integer appGrace;

    @SerializedName("grace")
    @Expose
    private Integer grace;

    @SerializedName("setAppTesters")
    @Expose
    private List<String> setAppTesters;

    public GlobalPropertiesSetApp() {

    }

    public Integer getAppGrace() {
        return appGrace;
    }

    /**
     * Getter names differ from the JSON keys: getGracePeriod returns grace and getShortGracePeriod
     * returns shortGrace.
     */
    public Integer getGracePeriod() {
        return grace;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public List<String> getSetAppTesters() {
        return setAppTesters;
    }

    public Integer getShortGracePeriod() {
        return shortGrace;
    }

    public Long getWifiSizeThreshold() {
        return wifiSizeThreshold;
    }
}
