/*
 * A plain bean filled through setters and passed between screens as a Parcelable. The time zone is
 * kept as its ID string and turned into a TimeZone only when read, so the parcel carries just a
 * string. writeToParcel and the Parcel constructor must keep the same field order, or every later
 * value shifts.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

/**
 * A monitored site as the charts screen receives it: its id, name, type, whether it has storage
 * and its time zone.
 */
public class SolarField implements Parcelable {

    private long siteId;
    private String name;
    private String siteType;
    private Boolean hasStorage;
    private String timeZone;

    public SolarField() {
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public Boolean getHasStorage() {
        return hasStorage;
    }

    public void setHasStorage(Boolean hasStorage) {
        this.hasStorage = hasStorage;
    }

    /**
     * The site's time zone, or the phone's when the site names none.
     */
    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an unknown ID, so a misspelt zone gives GMT rather
        // than the phone's zone. Only null falls back to the default.
        return timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(siteId);
        dest.writeString(name);
        dest.writeString(siteType);
        // Uses writeValue rather than a primitive write because hasStorage is a Boolean that may
        // be null.
        dest.writeValue(hasStorage);
        dest.writeString(timeZone);
    }

    /**
     * Reads siteId, name, siteType, hasStorage and timeZone in the order writeToParcel wrote them.
     * A null timeZone comes back null, so getTimeZone then uses the phone's zone.
     */
    protected SolarField(Parcel in) {
        siteId = in.readLong();
        name = in.readString();
        siteType = in.readString();
        hasStorage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timeZone = in.readString();
    }

    public static final Creator<SolarField> CREATOR = new Creator<SolarField>() {
        @Override
        public SolarField createFromParcel(Parcel source) {
            return new SolarField(source);
        }

        @Override
        public SolarField[] newArray(int size) {
            return new SolarField[size];
        }
    };
}
