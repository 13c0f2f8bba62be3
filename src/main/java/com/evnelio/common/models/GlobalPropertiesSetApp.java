package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

import java.util.List;

/**
 * Global properties for the setup app. All fields are boxed, so any missing value reads back as
 * null.
 */
public class GlobalPropertiesSetApp {

    @c_2("minAppVersion")
    @a_2
    private String minAppVersion;

    @c_2("wifiSizeThreshold")
    @a_2
    private Long wifiSizeThreshold;

    @c_2("shortGrace")
    @a_2
    private Integer shortGrace;

    @c_2("appGrace")
    @a_2
    private Integer appGrace;

    @c_2("grace")
    @a_2
    private Integer grace;

    @c_2("setAppTesters")
    @a_2
    private List<String> setAppTesters;

    public GlobalPropertiesSetApp() {

    }

    public Integer getAppGrace() {
        return appGrace;
    }

    /**
     * Returns the grace field.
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

    /**
     * Returns the shortGrace field.
     */
    public Integer getShortGracePeriod() {
        return shortGrace;
    }

    public Long getWifiSizeThreshold() {
        return wifiSizeThreshold;
    }
}
