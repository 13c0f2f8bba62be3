/*
 * Wraps the inner field data and a Uris object under the JSON keys "fieldOverview" and "uris", and
 * parcels both as nested Parcelables in that order.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldOverviewData implements Parcelable
{
    /**
     * The Java name differs from the JSON key: Gson fills this field from "fieldOverview", so
     * renaming the field keeps parsing intact but changing the annotation breaks it.
     */
    @Expose
    @SerializedName("fieldOverview")
    private FieldsData fieldOverviewData;
    @Expose
    @SerializedName("uris")
    private Uris uris;


    public FieldOverviewData()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public FieldsData getFieldOverviewData()
    {
        return fieldOverviewData;
    }

    public Uris getUris()
    {
        return uris;
    }

    public void setFieldOverviewData(FieldsData fieldOverviewData)
    {
        this.fieldOverviewData = fieldOverviewData;
    }

    public void setUris(Uris uris)
    {
        this.uris = uris;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Nested objects are written with their class name, so null stays null, and readParcelable
        // needs a class loader that can see FieldsData and Uris.
        dest.writeParcelable(fieldOverviewData, flags);
        dest.writeParcelable(this.uris, flags);
    }

    protected FieldOverviewData(Parcel in)
    {
        this.fieldOverviewData = in.readParcelable(FieldsData.class.getClassLoader());
        this.uris = in.readParcelable(Uris.class.getClassLoader());
    }

    public static final Parcelable.Creator<FieldOverviewData> CREATOR = new Parcelable.Creator<FieldOverviewData>()
    {
        @Override
        public FieldOverviewData createFromParcel(Parcel source)
        {
            return new FieldOverviewData(source);
        }

        @Override
        public FieldOverviewData[] newArray(int size)
        {
            return new FieldOverviewData[size];
        }
    };
}
