/*
 * Holds a billing cycle choice: a state string matching one of the three constants, span and
 * period start dates as GMT calendars, a time unit and a chunk size. Each date setter takes epoch
 * milliseconds and creates its Calendar on first use, then reuses it. A Calendar returned earlier
 * by a getter therefore changes in place on later sets. BillingMeasurementsBody reads the state,
 * the chunk size and the span start from here, and the whole object travels between Android
 * components as a Parcelable.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

public class BillingCycleData implements Parcelable
{
    /**
     * These are the values that BillingMeasurementsBody compares with billingState, ignoring case.
     */
    public static final String CALENDAR_MONTH = "calendarMonths";
    public static final String ROLLING_DAYS_RANGE = "rollingDays";
    public static final String ROLLING_MONTHS = "rollingMonths";

    private String billingState;
    private Calendar startSpanDate;
    private Calendar endSpanDate;
    private Calendar startPeriodDate;
    /**
     * Defaults to 1 until setChunkSize is called, and is sent as the measurement duration.
     */
    private int chunkSize = 1;

    private String timeUnit;

    public void clear()
    {
    }

    public String getBillingState()
    {
        return billingState;
    }

    public void setBillingState(String billingState)
    {
        this.billingState = billingState;
    }

    public Calendar getStartSpanDate()
    {
        return startSpanDate;
    }

    /**
     * Until the first call, getStartSpanDate returns null.
     */
    public void setStartSpanDate(long startSpanTime)
    {
        if (startSpanDate == null)
        {
            // The GMT zone keeps the calendar fields independent of the device time zone, so 0 ms
            // reads as 1 January 1970 at 00:00.
            startSpanDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }

        startSpanDate.setTimeInMillis(startSpanTime);
    }

    public Calendar getEndSpanDate()
    {
        return endSpanDate;
    }

    public void setEndSpanDate(long endSpanTime)
    {
        if (endSpanDate == null)
        {
            endSpanDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }

        endSpanDate.setTimeInMillis(endSpanTime);
    }

    public Calendar getStartPeriodDate()
    {
        return startPeriodDate;
    }

    public void setStartPeriodDate(long startPeriodTime)
    {
        if (startPeriodDate == null)
        {
            startPeriodDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }

        startPeriodDate.setTimeInMillis(startPeriodTime);
    }

    public void setTimeUnit(String timeUnit)
    {
        this.timeUnit = timeUnit;
    }

    public String getTimeUnit()
    {
        return timeUnit;
    }

    public int getChunkSize()
    {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize)
    {
        this.chunkSize = chunkSize;
    }


    public static final Parcelable.Creator<BillingCycleData> CREATOR = new Parcelable.Creator<BillingCycleData>()
    {
        @Override
        public BillingCycleData createFromParcel(Parcel in)
        {
            return new BillingCycleData(in);
        }

        @Override
        public BillingCycleData[] newArray(int size)
        {
            return new BillingCycleData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match the Parcel constructor. The calendars go through Java
        // serialization, and a null one comes back as null.
        dest.writeString(this.billingState);
        dest.writeSerializable(this.startSpanDate);
        dest.writeSerializable(this.endSpanDate);
        dest.writeSerializable(this.startPeriodDate);
        dest.writeString(this.timeUnit);
        dest.writeInt(this.chunkSize);
    }


    public BillingCycleData()
    {
    }

    protected BillingCycleData(Parcel in)
    {
        this.billingState = in.readString();
        this.startSpanDate = (Calendar) in.readSerializable();
        this.endSpanDate = (Calendar) in.readSerializable();
        this.startPeriodDate = (Calendar) in.readSerializable();
        this.timeUnit = in.readString();
        this.chunkSize = in.readInt();
    }
}
