/*
 * Adds Parcelable to the excess-PV request entry so it can travel in a Bundle or Intent. Its
 * fields live in the superclass and are reached only through the inherited accessors.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device of the excess-PV priority list and whether excess PV may drive it: the entry of the
 * excess-PV request, as the server sends it back.
 */
public class DevicePriority extends ExcessPvDevicePriorityRequest implements Parcelable {

    public Boolean getExcessPVEnabled() {
        return isExcessPv();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null id or flag survives the trip. The
        // Parcel constructor must read the same two values in this order.
        dest.writeValue(getDeviceId());
        dest.writeValue(isExcessPv());
    }

    /**
     * Mirrors writeToParcel, reading the id and then the flag; readValue returns null wherever
     * null was written.
     */
    protected DevicePriority(Parcel in) {
        setDeviceId((Long) in.readValue(Long.class.getClassLoader()));
        setExcessPv((Boolean) in.readValue(Boolean.class.getClassLoader()));
    }

    public static final Parcelable.Creator<DevicePriority> CREATOR = new Parcelable.Creator<DevicePriority>() {
        @Override
        public DevicePriority createFromParcel(Parcel source) {
            return new DevicePriority(source);
        }

        @Override
        public DevicePriority[] newArray(int size) {
            return new DevicePriority[size];
        }
    };
}
