/*
 * Holds the time window for an energy view: a period kind (day, week, month, year, billing or
 * none), a separately stored displayed kind, and GMT calendars for a period range, a span range
 * and an optional picker end date. The long-based setters create each calendar on first use and
 * afterwards move that same instance, so a Calendar taken from a getter changes with later set
 * calls. For week periods a set picker date replaces the span end returned by
 * getEnergySpanEndDate. getRealTimeEndDate and isEnergyInfoAvailable keep using the stored span
 * end. Instances are duplicated through the copy constructor or sent between components as a
 * Parcelable.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.TimeZone;

public class EnergySpanInfo implements Parcelable
{
    public static final int NONE = -1;
    public static final int TIME_PERIOD_DAY = 0;
    public static final int TIME_PERIOD_WEEK = 1;
    public static final int TIME_PERIOD_MONTH = 2;
    public static final int TIME_PERIOD_YEAR = 3;
    public static final int TIME_PERIOD_BILLING = 4;

    /**
     * Source-only retention means the marker is dropped at compile time and adds no runtime check,
     * so any int still reaches the annotated parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimePeriod
    {
    }

    private int mTimePeriod = NONE;
    /**
     * Kept apart from mTimePeriod: the three-argument constructor starts both equal, and
     * setDisplayedTimePeriod changes only this one.
     */
    private int displayedTimePeriod = NONE;
    private Calendar periodStartDate;
    private Calendar periodEndDate;
    private Calendar energySpanStartDate;
    private Calendar energySpanEndDate;
    private Calendar energySpanEndPickerDate; // Returned as the end date for week periods when set

    /**
     * Leaves every calendar null, so the date getters return null and isEnergyInfoAvailable
     * returns false until the setters run.
     */
    public EnergySpanInfo()
    {
    }

    public EnergySpanInfo(@TimePeriod int timePeriod)
    {
        // Passing 0 for both timestamps puts start and end at the epoch, so isEnergyInfoAvailable
        // stays false until a later end is set.
        this(timePeriod, 0, 0);
    }

    public EnergySpanInfo(@TimePeriod int timePeriod, long startTimestamp, long endTimestamp)
    {
        setTimePeriod(timePeriod);
        setDisplayedTimePeriod(timePeriod);
        setEnergySpanStartDate(startTimestamp);
        setEnergySpanEndDate(endTimestamp);
        setPeriodStartDate(0);
        setPeriodEndDate(0);
    }

    public int getDisplayedTimePeriod()
    {
        return displayedTimePeriod;
    }

    public Calendar getEnergySpanEndDate()
    {
        // Example: with TIME_PERIOD_WEEK and a picker date set, the picker calendar comes back;
        // with TIME_PERIOD_MONTH, or with the picker null, the stored span end comes back.
        if (getTimePeriod() == EnergySpanInfo.TIME_PERIOD_WEEK && getEnergySpandEndPickerDate() != null)
        {
            return getEnergySpandEndPickerDate();
        }
        return energySpanEndDate;
    }

    public Calendar getEnergySpanStartDate()
    {
        return energySpanStartDate;
    }

    public Calendar getEnergySpandEndPickerDate()
    {
        return energySpanEndPickerDate;
    }

    public Calendar getPeriodEndDate()
    {
        return periodEndDate;
    }

    public Calendar getPeriodStartDate()
    {
        return periodStartDate;
    }

    public Calendar getRealTimeEndDate()
    {
        return energySpanEndDate;
    }

    public int getTimePeriod()
    {
        return mTimePeriod;
    }

    public boolean isEnergyInfoAvailable()
    {
        // Uses the stored span end, not the picker date. Example: start 1000 ms and end 1000 ms
        // give a difference of 0 and return false; an end of 5000 ms gives 4000 and returns true.
        if (energySpanEndDate != null && energySpanStartDate != null)
        {
            long endTimeInMilli = energySpanEndDate.getTimeInMillis();
            long startTimeInMilli = energySpanStartDate.getTimeInMillis();
            long timeDiffInMilli = endTimeInMilli - startTimeInMilli;
            return timeDiffInMilli > 0;
        }
        return false;
    }

    public void setDisplayedTimePeriod(@TimePeriod int displayedTimePeriod)
    {
        this.displayedTimePeriod = displayedTimePeriod;
    }

    public void setEnergySpanEndDate(long timestamp)
    {
        // Created lazily in GMT and then reused, as in the other long-based date setters, so
        // holders of the returned Calendar see every later change.
        if (energySpanEndDate == null)
        {
            energySpanEndDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        energySpanEndDate.setTimeInMillis(timestamp);
    }

    public void setEnergySpanEndPickerDate(Long timestamp)
    {
        // A null timestamp clears the picker, which makes getEnergySpanEndDate fall back to the
        // stored end for week periods.
        if (timestamp == null)
        {
            energySpanEndPickerDate = null;
        }
        else
        {
            if (energySpanEndPickerDate == null)
            {
                energySpanEndPickerDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            }
            energySpanEndPickerDate.setTimeInMillis(timestamp);
        }
    }

    public void setEnergySpanPickerEndDate(Calendar calendar)
    {
        // Stores the given Calendar reference with its own time zone, so later changes the caller
        // makes to that object show through the getters.
        energySpanEndPickerDate = calendar;
    }


    public void setEnergySpanStartDate(long timestamp)
    {
        if (energySpanStartDate == null)
        {
            energySpanStartDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        energySpanStartDate.setTimeInMillis(timestamp);
    }

    public void setPeriodEndDate(long timestamp)
    {
        if (periodEndDate == null)
        {
            periodEndDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        periodEndDate.setTimeInMillis(timestamp);
    }

    public void setPeriodStartDate(long timestamp)
    {
        if (periodStartDate == null)
        {
            periodStartDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        periodStartDate.setTimeInMillis(timestamp);
    }

    public void setTimePeriod(@TimePeriod int timePeriod)
    {
        this.mTimePeriod = timePeriod;
    }

    // region Parcelable implementation
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The Parcel constructor reads these seven values in exactly this order, so a new field
        // needs the same slot on both sides; calendars go through Java serialization and may be
        // null.
        dest.writeInt(this.mTimePeriod);
        dest.writeInt(this.displayedTimePeriod);
        dest.writeSerializable(this.periodStartDate);
        dest.writeSerializable(this.periodEndDate);
        dest.writeSerializable(this.energySpanStartDate);
        dest.writeSerializable(this.energySpanEndDate);
        dest.writeSerializable(this.energySpanEndPickerDate);
    }


    /**
     * Copies calendars with their own time zones, the span's real end date and the picker end date
     * each to its own field.
     */
    public EnergySpanInfo(EnergySpanInfo copy)
    {
        setTimePeriod(copy.getTimePeriod());
        setDisplayedTimePeriod(copy.getDisplayedTimePeriod());

        // Each non-null calendar is rebuilt from its millis, so setter calls on the copy or the
        // source do not affect the other; null fields stay null.
        if (copy.getPeriodStartDate() != null)
        {
            this.periodStartDate = Calendar.getInstance(copy.getPeriodStartDate().getTimeZone());
            this.periodStartDate.setTimeInMillis(copy.getPeriodStartDate().getTimeInMillis());
        }

        if (copy.getPeriodEndDate() != null)
        {
            this.periodEndDate = Calendar.getInstance(copy.getPeriodEndDate().getTimeZone());
            this.periodEndDate.setTimeInMillis(copy.getPeriodEndDate().getTimeInMillis());
        }

        if (copy.getEnergySpanStartDate() != null)
        {
            this.energySpanStartDate = Calendar.getInstance(copy.getEnergySpanStartDate().getTimeZone());
            this.energySpanStartDate.setTimeInMillis(copy.getEnergySpanStartDate().getTimeInMillis());
        }

        // Read through getRealTimeEndDate because getEnergySpanEndDate would hand back the picker
        // date for week periods and store it as the real end.
        if (copy.getRealTimeEndDate() != null)
        {
            this.energySpanEndDate = Calendar.getInstance(copy.getRealTimeEndDate().getTimeZone());
            this.energySpanEndDate.setTimeInMillis(copy.getRealTimeEndDate().getTimeInMillis());
        }

        if (copy.getEnergySpandEndPickerDate() != null)
        {
            this.energySpanEndPickerDate = Calendar.getInstance(copy.getEnergySpandEndPickerDate().getTimeZone());
            this.energySpanEndPickerDate.setTimeInMillis(copy.getEnergySpandEndPickerDate().getTimeInMillis());
        }
    }

    protected EnergySpanInfo(Parcel in)
    {
        this.mTimePeriod = in.readInt();
        this.displayedTimePeriod = in.readInt();
        this.periodStartDate = (Calendar) in.readSerializable();
        this.periodEndDate = (Calendar) in.readSerializable();
        this.energySpanStartDate = (Calendar) in.readSerializable();
        this.energySpanEndDate = (Calendar) in.readSerializable();
        this.energySpanEndPickerDate = (Calendar) in.readSerializable();
    }

    public static final Parcelable.Creator<EnergySpanInfo> CREATOR = new Parcelable.Creator<EnergySpanInfo>() {
        @Override
        public EnergySpanInfo createFromParcel(Parcel source)
        {
            return new EnergySpanInfo(source);
        }

        @Override
        public EnergySpanInfo[] newArray(int size)
        {
            return new EnergySpanInfo[size];
        }
    };
    // endregion
}
