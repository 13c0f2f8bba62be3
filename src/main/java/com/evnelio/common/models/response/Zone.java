/*
 * A named zone with a default flag and an int last-published value, filled from JSON by Gson and
 * movable as Serializable or Parcelable. The parcel stores the flag as an int, then the name and
 * the int value, in one fixed order.
 */
package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Zone implements Serializable, Parcelable {

    @Expose
    @SerializedName(value = "isDefaultZone")
    private Boolean isDefaultZone;

    @Expose
    @SerializedName(value = "name")
    private String name;

    /**
     * An int despite its name, and the JSON key is spelled the same way.
     */
    @Expose
    @SerializedName(value = "lastPublisedDate")
    private int lastPublisedDate;

    /**
     * Carries no Gson annotations and is set through setId.
     */
    private int id;

    public Boolean getIsDefaultZone() {
        return isDefaultZone;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getLastPublisedDate() {
        return lastPublisedDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDefaultZone(Boolean defaultZone) {
        isDefaultZone = defaultZone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastPublisedDate(int lastPublisedDate) {
        this.lastPublisedDate = lastPublisedDate;
    }

    /**
     * Reads in writeToParcel's order. Only 1 gives true, so a zone read from a parcel never has a
     * null isDefaultZone.
     */
    public Zone(Parcel in) {
        isDefaultZone = in.readInt() == 1;
        name = in.readString();
        this.lastPublisedDate = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null isDefaultZone is written as false. The write order must match the Parcel
        // constructor.
        dest.writeInt(Boolean.TRUE.equals(isDefaultZone) ? 1 : 0);
        dest.writeString(name);
        dest.writeInt(lastPublisedDate);
    }

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel source) {
            return new Zone(source);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

}
