/*
 * Builds the request body for setting a battery mode. The mode is upper-cased, and a
 * TouConfiguration carries the peak-hour list under "ownerConfiguration" and the minimum battery
 * level under "minimumBatteryLevel".
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BatteryModeRequest {


    @SerializedName("batteryMode")
    @Expose
    public String batteryMode;
    @SerializedName("touConfiguration")
    @Expose
    public TouConfiguration touConfiguration;


    public BatteryModeRequest(String mode, int minimumBatteryLevel, List<PeakHour> list) {
        // mode must be non-null.
        this.batteryMode = mode.toUpperCase();
        touConfiguration = new TouConfiguration(minimumBatteryLevel, list);
    }

    public BatteryModeRequest(String mode) {
        this.batteryMode = mode.toUpperCase();
        touConfiguration = new TouConfiguration();
    }



    public class TouConfiguration {

        @SerializedName("ownerConfiguration")
        @Expose
        public List<PeakHour> peakHourList;
        @SerializedName("minimumBatteryLevel")
        @Expose
        public int minimumBatteryLevel;

        public TouConfiguration(int minimumBatteryLevel, List<PeakHour> list) {
            this.minimumBatteryLevel = minimumBatteryLevel;
            this.peakHourList = list;
        }

        /**
         * The no-argument form sends a minimumBatteryLevel of 0 and an empty peak-hour list.
         */
        public TouConfiguration() {
            minimumBatteryLevel = 0;
            peakHourList = new ArrayList<PeakHour>();
        }
    }
}
