/*
 * Holds a load device's excess-PV setting: a flag for whether excess PV is used, plus the weekdays
 * it applies to. Gson maps both fields to and from JSON through their exposed keys. Both
 * constructors take only the flag from their source and then fill the day list with all seven
 * weekdays, so a copy never carries the source's days. equals compares the flag and the day list
 * through DisplayUtils.
 */
package com.evnelio.common.models;

import com.evnelio.common.utils.DisplayUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LoadDeviceExcessPVConfiguration implements Serializable {

    @Expose
    @SerializedName("excessPVActiveDays")
    private List<String> excessPVActiveDays;

    @Expose
    @SerializedName("useExcessPV")
    private Boolean useExcessPV;

    public LoadDeviceExcessPVConfiguration(LoadDeviceExcessPVConfiguration loadDeviceExcessPVConfiguration) {
        excessPVActiveDays = new ArrayList<>();
        this.useExcessPV = loadDeviceExcessPVConfiguration.useExcessPV;

        initAllDays();
    }

    public LoadDeviceExcessPVConfiguration(DevicePriority priority) {
        excessPVActiveDays = new ArrayList<>();
        this.useExcessPV = priority.getExcessPVEnabled();

        initAllDays();
    }

    /**
     * Builds uppercase US English weekday names, starting at the first day of the week of the
     * default calendar. With a Sunday-first locale this gives SUNDAY, MONDAY, and so on through
     * SATURDAY. It replaces whatever list the field held.
     */
    private void initAllDays() {
        excessPVActiveDays = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        DateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);

        // Moves the calendar to the week's first day, so that adding one day seven times covers
        // each weekday exactly once, rolling into the next week where needed.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {
            excessPVActiveDays.add(dayFormat.format(calendar.getTime()).toUpperCase(Locale.US));
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        final LoadDeviceExcessPVConfiguration other = (LoadDeviceExcessPVConfiguration) obj;
        return DisplayUtils.objectsEqual(this.isUseExcessPV(), other.isUseExcessPV()) &&
                DisplayUtils.areListsEqual(this.getExcessPVActiveDays(), other.getExcessPVActiveDays());
    }


    /**
     * Getters and setters
     */
    public List<String> getExcessPVActiveDays() {
        return excessPVActiveDays;
    }

    public Boolean isUseExcessPV() {
        return useExcessPV;
    }

    public void setExcessPVActiveDays(List<String> excessPVActiveDays) {
        this.excessPVActiveDays = excessPVActiveDays;
    }

    /**
     * Takes a primitive, so this setter cannot store null. The field can still be null when the
     * JSON has no useExcessPV value.
     */
    public void setUseExcessPV(boolean useExcessPV) {
        this.useExcessPV = useExcessPV;
    }

}
