/*
 * Groups the per-app global property sections read from the JSON keys Monitoring, myEvneLio and
 * Setapp; any section missing from the JSON stays null.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalPropertiesApps {
    @SerializedName("Monitoring")
    @Expose
    private GlobalPropertiesMonitoring monitoring;

    @SerializedName("myEvneLio")
    @Expose
    private GlobalPropertiesMyEvneLio myEvneLio;

    @SerializedName("Setapp")
    @Expose
    private GlobalPropertiesSetApp setApp;

    /**
     * Gson can use this constructor to create an instance before filling in its fields.
     */
    public GlobalPropertiesApps() {

    }

    public GlobalPropertiesMonitoring getMonitoring() {
        return monitoring;
    }

    public GlobalPropertiesMyEvneLio getMyEvneLio() {
        return myEvneLio;
    }

    public GlobalPropertiesSetApp getSetApp() {
        return setApp;
    }
}
