/*
 * Models a battery mode and its time-of-use configuration for Gson. The mode string is upper-cased
 * on construction, and every constructor builds a TouConfiguration holding the peak-hour list and
 * a plan name. status has no setter and no constructor sets it.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BatteryMode
{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("batteryMode")
    @Expose
    public String batteryMode;
    @SerializedName("touConfiguration")
    @Expose
    public TouConfiguration touConfiguration;

    public String getBatteryMode()
    {
        return batteryMode;
    }

    public String getStatus()
    {
        return status;
    }

    public TouConfiguration getTouConfiguration()
    {
        return touConfiguration;
    }

    public BatteryMode(String mode, int minimumBatteryLevel, List<PeakHour> list)
    {
        // mode must be non-null; "backup", for example, is stored as "BACKUP".
        this.batteryMode = mode.toUpperCase();
        // Without a plan argument, touPlan is stored as an empty string.
        touConfiguration = new TouConfiguration(minimumBatteryLevel, list, "");
    }

    public BatteryMode(String mode, int minimumBatteryLevel, List<PeakHour> list, String touPlan)
    {
        this.batteryMode = mode.toUpperCase();
        touConfiguration = new TouConfiguration(minimumBatteryLevel, list, touPlan);
    }

    public BatteryMode(String mode)
    {
        this.batteryMode = mode.toUpperCase();
        touConfiguration = new TouConfiguration();
    }


    public class TouConfiguration
    {

        @SerializedName("ownerConfiguration")
        @Expose
        public List<PeakHour> peakHourList;
        @SerializedName("touPlan")
        @Expose
        public String touPlan;

        public TouConfiguration(int minimumBatteryLevel, List<PeakHour> list, String touPlan)
        {
            // The caller's list is kept as is, not copied, so later changes to it show up in the
            // serialized configuration.
            this.peakHourList = list;
            this.touPlan = touPlan;
        }

        public List<PeakHour> getOwnerConfiguration()
        {
            return peakHourList;
        }

        public String getTouPlan()
        {
            return touPlan;
        }

        /**
         * Using an empty list and an empty plan instead of nulls means Gson writes an empty array
         * and an empty string rather than leaving out the keys.
         */
        public TouConfiguration()
        {
            peakHourList = new ArrayList<PeakHour>();
            touPlan = "";
        }
    }
}
