/*
 * Holds one estimated figure as two strings, a value and its unit, read from JSON by Gson and
 * passed between components as a Parcelable. The value is kept as text, not as a number.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimatedDataModel implements Parcelable
{

    @Expose
    @SerializedName("value") private String value;

    @Expose
    @SerializedName("unit") private String unit;

    /**
     * Leaves both strings null until Gson or the setters fill them.
     */
    public EstimatedDataModel()
    {
    }

    @Override
    public int describeContents()
    {
        // Holds only strings, so no flag is set. Parcel content flags are normally 0 or
        // CONTENTS_FILE_DESCRIPTOR.
        return 0;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getValue()
    {
        return value;
    }

    @SuppressWarnings("unused")
    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    @SuppressWarnings("unused")
    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor reads value then unit, matching this order; changing only one
        // side would swap the two strings.
        dest.writeString(this.value);
        dest.writeString(this.unit);
    }

    protected EstimatedDataModel(Parcel in)
    {
        this.value = in.readString();
        this.unit = in.readString();
    }

    public static final Parcelable.Creator<EstimatedDataModel> CREATOR = new Parcelable.Creator<EstimatedDataModel>()
    {
        @Override
        public EstimatedDataModel createFromParcel(Parcel source)
        {
            return new EstimatedDataModel(source);
        }

        @Override
        public EstimatedDataModel[] newArray(int size)
        {
            return new EstimatedDataModel[size];
        }
    };
}
