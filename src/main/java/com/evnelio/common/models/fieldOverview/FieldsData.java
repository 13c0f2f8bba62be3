/*
 * Holds the body of a field overview: a last-update string, four TimeFieldData snapshots for
 * lifetime, year, month and day, the solar field, current power, a low-cost flag, a site class
 * string and the billing period. Gson fills it from the JSON keys shown. The Parcelable code
 * writes and reads the ten fields in one fixed order and nests each object through its own
 * Parcelable implementation.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldsData implements Parcelable
{
    @Expose
    @SerializedName("lastUpdateTime")
    private String lastUpdateTime;
    /**
     * The four TimeFieldData fields share one type, so the parcel constructor cannot tell them
     * apart; only their position keeps lifetime, year, month and day from swapping.
     */
    @Expose
    @SerializedName("lifeTimeData")
    private TimeFieldData lifeTimeData;
    @Expose
    @SerializedName("lastYearData")
    private TimeFieldData lastYearData;
    @Expose
    @SerializedName("lastMonthData")
    private TimeFieldData lastMonthData;
    @Expose
    @SerializedName("lastDayData")
    private TimeFieldData lastDayData;
    @Expose
    @SerializedName("solarField")
    private SolarFieldNew solarField;
    @Expose
    @SerializedName("currentPower")
    private CurrentPower currentPower;
    /**
     * Boxed so that JSON without this key leaves null; the two getters differ in how they expose
     * that null.
     */
    @Expose
    @SerializedName("isLowCost")
    private Boolean isLowCost;
    @Expose
    @SerializedName("siteClassType")
    private String siteClassType;
    /**
     * The empty parentheses give the same Expose defaults as the other fields, with serialize and
     * deserialize both true.
     */
    @Expose()
    @SerializedName("billingPeriod")
    private BillingPeriodFieldOverview billingPeriod;


    public FieldsData()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public BillingPeriodFieldOverview getBillingPeriod()
    {
        return billingPeriod;
    }

    public CurrentPower getCurrentPower()
    {
        return currentPower;
    }

    /**
     * Turns null into false, so an absent flag reads as not low cost; a caller that must tell
     * absent from false has to use getLowCost.
     */
    public boolean getIsLowCost()
    {
        return isLowCost == null ? false : isLowCost;
    }

    public TimeFieldData getLastDayData()
    {
        return lastDayData;
    }

    public TimeFieldData getLastMonthData()
    {
        return lastMonthData;
    }

    public String getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public TimeFieldData getLastYearData()
    {
        return lastYearData;
    }

    public TimeFieldData getLifeTimeData()
    {
        return lifeTimeData;
    }

    /**
     * Returns the raw flag, which may be null, and unboxing it into a boolean then throws
     * NullPointerException.
     */
    public Boolean getLowCost()
    {
        return isLowCost;
    }

    public String getSiteClassType()
    {
        return siteClassType;
    }

    public SolarFieldNew getSolarField()
    {
        return solarField;
    }

    public void setBillingPeriod(BillingPeriodFieldOverview billingPeriod)
    {
        this.billingPeriod = billingPeriod;
    }

    public void setCurrentPower(CurrentPower currentPower)
    {
        this.currentPower = currentPower;
    }

    /**
     * setIsLowCost and setLowCost write the same field, so the last call wins.
     */
    public void setIsLowCost(Boolean isLowCost)
    {
        this.isLowCost = isLowCost;
    }

    public void setLastDayData(TimeFieldData lastDayData)
    {
        this.lastDayData = lastDayData;
    }

    public void setLastMonthData(TimeFieldData lastMonthData)
    {
        this.lastMonthData = lastMonthData;
    }

    public void setLastUpdateTime(String lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastYearData(TimeFieldData lastYearData)
    {
        this.lastYearData = lastYearData;
    }

    public void setLifeTimeData(TimeFieldData lifeTimeData)
    {
        this.lifeTimeData = lifeTimeData;
    }

    public void setLowCost(Boolean lowCost)
    {
        isLowCost = lowCost;
    }

    public void setSiteClassType(String siteClassType)
    {
        this.siteClassType = siteClassType;
    }

    public void setSolarField(SolarFieldNew solarField)
    {
        this.solarField = solarField;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.lastUpdateTime);
        dest.writeParcelable(this.lifeTimeData, flags);
        dest.writeParcelable(this.lastYearData, flags);
        dest.writeParcelable(this.lastMonthData, flags);
        dest.writeParcelable(this.lastDayData, flags);
        dest.writeParcelable(this.solarField, flags);
        dest.writeParcelable(this.currentPower, flags);
        // writeValue keeps null, true and false distinct, so getIsLowCost and getLowCost give the
        // same answers after unparcelling.
        dest.writeValue(this.isLowCost);
        dest.writeString(this.siteClassType);
        dest.writeParcelable(this.billingPeriod, flags);
    }

    protected FieldsData(Parcel in)
    {
        this.lastUpdateTime = in.readString();
        // The read order mirrors writeToParcel exactly; adding a field to only one of the two
        // methods shifts every later read and corrupts the result or makes unparcelling fail.
        this.lifeTimeData = in.readParcelable(TimeFieldData.class.getClassLoader());
        this.lastYearData = in.readParcelable(TimeFieldData.class.getClassLoader());
        this.lastMonthData = in.readParcelable(TimeFieldData.class.getClassLoader());
        this.lastDayData = in.readParcelable(TimeFieldData.class.getClassLoader());
        this.solarField = in.readParcelable(SolarFieldNew.class.getClassLoader());
        this.currentPower = in.readParcelable(CurrentPower.class.getClassLoader());
        this.isLowCost = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // This siteClassType is separate from the one on FieldOverviewResponse, and each object
        // parcels only its own value.
        this.siteClassType = in.readString();
        this.billingPeriod = in.readParcelable(BillingPeriodFieldOverview.class.getClassLoader());
    }

    public static final Parcelable.Creator<FieldsData> CREATOR = new Parcelable.Creator<FieldsData>()
    {
        @Override
        public FieldsData createFromParcel(Parcel source)
        {
            return new FieldsData(source);
        }

        @Override
        public FieldsData[] newArray(int size)
        {
            return new FieldsData[size];
        }
    };
}
