/*
 * Holds the distance value reported for a charging session. Gson reads it from the upper-case
 * DISTANCE key, and it is written to or read from a Parcel as a single float. ApplianceSession
 * embeds it and reads it through getDistance.
 */
package com.evnelio.common.models.selreRo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplianceAdaptedEnergy implements Parcelable {

    @SerializedName("DISTANCE")
    @Expose
    private float distance;

    public ApplianceAdaptedEnergy() {
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.distance);
    }

    protected ApplianceAdaptedEnergy(Parcel in) {
        // Must read exactly one float to mirror writeToParcel.
        this.distance = in.readFloat();
    }

    public static final Parcelable.Creator<ApplianceAdaptedEnergy> CREATOR = new Parcelable.Creator<ApplianceAdaptedEnergy>() {
        @Override
        public ApplianceAdaptedEnergy createFromParcel(Parcel source) {
            return new ApplianceAdaptedEnergy(source);
        }

        @Override
        public ApplianceAdaptedEnergy[] newArray(int size) {
            return new ApplianceAdaptedEnergy[size];
        }
    };
}
