/*
 * Pairs a power reading with its unit string for JSON mapping and parcelling; nothing here
 * converts the value or checks the unit.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentPower implements Parcelable
{
    @Expose
    @SerializedName("currentPower")
    private Float currentPower;
    @Expose
    @SerializedName("unit")
    private String unit;



    public CurrentPower()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Float getCurrentPower()
    {
        return currentPower;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setCurrentPower(Float currentPower)
    {
        this.currentPower = currentPower;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written with writeValue so that a null reading survives, and the constructor must read
        // the Float first and the unit second.
        dest.writeValue(this.currentPower);
        dest.writeString(this.unit);
    }

    protected CurrentPower(Parcel in)
    {
        this.currentPower = (Float) in.readValue(Float.class.getClassLoader());
        // readString returns null when a null unit was written.
        this.unit = in.readString();
    }

    public static final Parcelable.Creator<CurrentPower> CREATOR = new Parcelable.Creator<CurrentPower>()
    {
        @Override
        public CurrentPower createFromParcel(Parcel source)
        {
            return new CurrentPower(source);
        }

        @Override
        public CurrentPower[] newArray(int size)
        {
            return new CurrentPower[size];
        }
    };
}
