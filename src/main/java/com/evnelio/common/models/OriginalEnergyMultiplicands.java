/*
 * Pairs a multiplicandEnum string with a Float multiplicandValue, parsed by Gson and parceled
 * between components; only the value can be replaced after construction.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OriginalEnergyMultiplicands implements Parcelable {

    /**
     * Package-private like multiplicandValue, so classes in this package can read and assign both
     * directly; no getters exist.
     */
    @SerializedName("multiplicandEnum")
    @Expose
    String multiplicandEnum;

    /**
     * Boxed Float, so the value may be null; writeValue and readValue carry that null through a
     * Parcel, which writeFloat could not.
     */
    @SerializedName("multiplicandValue")
    @Expose
    Float multiplicandValue;

    public OriginalEnergyMultiplicands(String multiplicandEnum, Float multiplicandValue) {
        this.multiplicandEnum = multiplicandEnum;
        this.multiplicandValue = multiplicandValue;
    }

    public void setMultiplicandValue(Float multiplicandValue) {
        this.multiplicandValue = multiplicandValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.multiplicandEnum);
        dest.writeValue(this.multiplicandValue);
    }

    public OriginalEnergyMultiplicands() {
    }

    /**
     * Reads the string, then the Float, in the order writeToParcel writes them; the cast expects
     * the Float or null that writeValue stored.
     */
    protected OriginalEnergyMultiplicands(Parcel in) {
        this.multiplicandEnum = in.readString();
        this.multiplicandValue = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<OriginalEnergyMultiplicands> CREATOR = new Parcelable.Creator<OriginalEnergyMultiplicands>() {
        @Override
        public OriginalEnergyMultiplicands createFromParcel(Parcel source) {
            return new OriginalEnergyMultiplicands(source);
        }

        @Override
        public OriginalEnergyMultiplicands[] newArray(int size) {
            return new OriginalEnergyMultiplicands[size];
        }
    };
}
