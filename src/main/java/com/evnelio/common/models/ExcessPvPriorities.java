/*
 * Carries excess PV priority settings, filled from JSON and passed between Android components as a
 * Parcelable: a mode, a list of maximum solar durations, a list of DevicePriority entries and a
 * battery positioning flag. writeToParcel sets the field order, and both the Parcel constructor
 * and readFromParcel read fields back in that same order. A new field must therefore be written
 * and read at the same position in all three places.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExcessPvPriorities implements Parcelable {

    @SerializedName("maxSolarDurations")
    @Expose
    private List<Integer> maxSolarDurations = null;

    @SerializedName("devices")
    @Expose
    private ArrayList<DevicePriority> devices = null;

    @SerializedName("allowBatteryPositioning")
    @Expose
    private Boolean allowBatteryPositioning = false;

    @SerializedName("mode")
    @Expose
    private String mode;

    public ExcessPvPriorities() {}

    /**
     * Unboxes the flag and returns false when it is null, as it is after reading a parcel that
     * carried a null value.
     */
    public boolean getAllowBatteryPositioning() {
        if (allowBatteryPositioning != null) {
            return allowBatteryPositioning;
        } else {
            return false;
        }
    }

    public ArrayList<DevicePriority> getDevices() {
        return devices;
    }

    public List<Integer> getMaxSolarDurations() {
        return maxSolarDurations;
    }

    public String getMode() {
        return mode;
    }

    public static final Parcelable.Creator<ExcessPvPriorities> CREATOR = new Parcelable.Creator<ExcessPvPriorities>() {
        public ExcessPvPriorities createFromParcel(Parcel in) {
            return new ExcessPvPriorities(in);
        }

        public ExcessPvPriorities[] newArray(int size) {
            return new ExcessPvPriorities[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites every field of an existing instance from a parcel, using the same read sequence
     * as the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        mode = in.readString();

        // readList appends into the list it is given, so a fresh list is created first.
        maxSolarDurations = new ArrayList();
        in.readList(maxSolarDurations, Integer.class.getClassLoader());

        devices = in.createTypedArrayList(DevicePriority.CREATOR);
        allowBatteryPositioning = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public void setDevices(ArrayList<DevicePriority> devices) {
        this.devices = devices;
    }

    public void setMaxSolarDurations(List<Integer> maxSolarDurations) {
        this.maxSolarDurations = maxSolarDurations;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mode);
        out.writeList(maxSolarDurations);
        out.writeTypedList(devices);
        // writeValue tags the value with its type, which lets a null Boolean survive the round
        // trip.
        out.writeValue(allowBatteryPositioning);
    }

    protected ExcessPvPriorities(Parcel in) {
        mode = in.readString();

        maxSolarDurations = new ArrayList();
        in.readList(maxSolarDurations, Integer.class.getClassLoader());

        devices = in.createTypedArrayList(DevicePriority.CREATOR);
        allowBatteryPositioning = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

}
