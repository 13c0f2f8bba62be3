/*
 * Models one billing period as JSON-mapped fields with a Parcelable round trip. writeToParcel and
 * the parcel constructor share a fixed field order, and every field is a nullable object type, so
 * an absent value is kept as null.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillingPeriodFieldOverview implements Parcelable
{
    @Expose
    @SerializedName("billingCycle")
    private String billingCycle;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    @Expose
    @SerializedName("startDate")
    private Long startDate;


    public BillingPeriodFieldOverview()
    {
    }

    /**
     * duration is a primitive int here, so this constructor always stores a non-null duration, and
     * passing a null Integer throws NullPointerException on unboxing; use setDuration to clear it.
     */
    public BillingPeriodFieldOverview(String billingCycle, int duration, Long startDate)
    {
        this.billingCycle = billingCycle;
        this.duration = duration;
        this.startDate = startDate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getBillingCycle()
    {
        return billingCycle;
    }

    public Integer getDuration()
    {
        return duration;
    }

    public Long getStartDate()
    {
        return startDate;
    }

    public void setBillingCycle(String billingCycle)
    {
        this.billingCycle = billingCycle;
    }

    public void setDuration(Integer duration)
    {
        this.duration = duration;
    }

    public void setStartDate(Long startDate)
    {
        this.startDate = startDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.billingCycle);
        // writeValue tags each boxed value with its type, which lets readValue return the same
        // Integer or Long, or null, without a separate presence flag.
        dest.writeValue(this.duration);
        dest.writeValue(this.startDate);
    }

    protected BillingPeriodFieldOverview(Parcel in)
    {
        this.billingCycle = in.readString();
        // The casts must match what was written at each position: a duration of 12 comes back as
        // Integer 12, and a null comes back as null.
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<BillingPeriodFieldOverview> CREATOR = new Parcelable.Creator<BillingPeriodFieldOverview>()
    {
        @Override
        public BillingPeriodFieldOverview createFromParcel(Parcel source)
        {
            return new BillingPeriodFieldOverview(source);
        }

        @Override
        public BillingPeriodFieldOverview[] newArray(int size)
        {
            return new BillingPeriodFieldOverview[size];
        }
    };
}
