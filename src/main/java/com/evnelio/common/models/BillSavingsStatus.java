/*
 * Carries three nullable flags read from JSON and passes them between Android components as a
 * Parcelable. writeToParcel, the Parcel constructor and readFromParcel all use the same order:
 * isEnabled, hasUtilityRatePlan, then hasBillSaving. All three must stay in step if a field is
 * added.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillSavingsStatus implements Parcelable
{

    @Expose
    @SerializedName("isEnabled")
    private Boolean isEnabled;

    @Expose
    @SerializedName("hasUtilityRatePlan")
    private Boolean hasUtilityRatePlan;

    @Expose
    @SerializedName("hasBillSaving")
    private Boolean hasBillSaving;

    public static final Parcelable.Creator<BillSavingsStatus> CREATOR = new Parcelable.Creator<BillSavingsStatus>()
    {

        public BillSavingsStatus createFromParcel(Parcel in)
        {
            return new BillSavingsStatus(in);
        }

        public BillSavingsStatus[] newArray(int size)
        {
            return (new BillSavingsStatus[size]);
        }

    };

    public Boolean getHasBillSaving()
    {
        return hasBillSaving;
    }

    public Boolean getHasUtilityRatePlan()
    {
        return hasUtilityRatePlan;
    }

    public Boolean getIsEnabled()
    {
        return isEnabled;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue tags each value with its type, so a null Boolean survives the round trip as
        // null instead of becoming false.
        dest.writeValue(isEnabled);
        dest.writeValue(hasUtilityRatePlan);
        dest.writeValue(hasBillSaving);

    }

    protected BillSavingsStatus(Parcel in)
    {
        // readValue returns Object, hence the cast. The values are read back by position, so their
        // order must match writeToParcel.
        this.isEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasUtilityRatePlan = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasBillSaving = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public BillSavingsStatus()
    {
    }
    /**
     * Refills an existing instance from a parcel written by writeToParcel, overwriting all three
     * flags.
     */
    public void readFromParcel(Parcel in)
    {
        this.isEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasUtilityRatePlan = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasBillSaving = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
