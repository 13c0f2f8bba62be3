/*
 * Holds one value, date and unit, all kept as strings. Gson reads it from JSON through the
 * SerializedName keys, and it is passed between Android components as a Parcelable. The Parcel
 * constructor must read in the same order that writeToParcel writes.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsumptionTimeModel implements Parcelable {

    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("unit")
    private String unit;

    /**
     * Leaves all three fields null until a setter or deserialization fills them.
     */
    public ConsumptionTimeModel() {

    }

    public String getDate() {
        return date;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setDate(String d) {
        this.date = d;
    }

    public void setUnit(String u) {
        this.unit = u;
    }

    public void setValue(String v) {
        this.value = v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order value, date, unit is the Parcel layout shared with the Parcel constructor.
        // Because all three are strings, a mismatch would not fail but would swap their contents.
        dest.writeString(this.value);
        dest.writeString(this.date);
        dest.writeString(this.unit);
    }

    protected ConsumptionTimeModel(Parcel in) {
        this.value = in.readString();
        this.date = in.readString();
        this.unit = in.readString();
    }

    public static final Creator<ConsumptionTimeModel> CREATOR = new Creator<ConsumptionTimeModel>() {
        @Override
        public ConsumptionTimeModel createFromParcel(Parcel source) {
            return new ConsumptionTimeModel(source);
        }

        @Override
        public ConsumptionTimeModel[] newArray(int size) {
            return new ConsumptionTimeModel[size];
        }
    };
}
