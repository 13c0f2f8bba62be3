/*
 * Represents one charging session of an appliance as read from JSON: a start timestamp string, a
 * duration in seconds, an energy amount, identifiers, billing-account details and an optional
 * adapted-energy block carrying distance. The date methods parse the timestamp with
 * yyyy-MM-dd'T'HH:mm:ss.SSSZ and render it in a caller-given time zone. They use translated words
 * for "Today" and the unit labels, and follow the device's 12/24-hour setting. Sessions are equal
 * when date and applianceId match, sort in descending order of the raw date string, and travel
 * between Android components as Parcelables whose write and read order must stay in step.
 */
package com.evnelio.common.models.selreRo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evnelio.common.utils.DateUtils2;

import localization.TranslationManager;

import core.AppContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ApplianceSession implements Parcelable, Comparable<ApplianceSession> {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("energy")
    @Expose
    private int energy;
    @SerializedName("applianceId")
    @Expose
    private String applianceId;
    @SerializedName("siteApplianceUUID")
    @Expose
    private String siteApplianceUUID;
    @SerializedName("applianceAdaptedEnergy")
    @Expose
    private ApplianceAdaptedEnergy applianceAdaptedEnergy;
    @SerializedName("siteBillingAccountUUID")
    @Expose
    private String siteBillingAccountUUID;
    @SerializedName("elapsed")
    @Expose
    private boolean elapsed;
    @SerializedName("siteBillingAccountName")
    @Expose
    private String siteBillingAccountName;


    /**
     * Copies the first six fields only. siteBillingAccountUUID, siteBillingAccountName and elapsed
     * keep their defaults (null, null, false), and the copy shares the source's
     * ApplianceAdaptedEnergy object.
     */
    public ApplianceSession(ApplianceSession applianceSession) {
        this.date = applianceSession.date;
        this.duration = applianceSession.duration;
        this.energy = applianceSession.energy;
        this.applianceId = applianceSession.applianceId;
        this.siteApplianceUUID = applianceSession.siteApplianceUUID;
        this.applianceAdaptedEnergy = applianceSession.applianceAdaptedEnergy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two sessions match on start string and appliance id alone. This object's date and
        // applianceId must be non-null, or equals throws NullPointerException.
        if (obj != null && obj instanceof ApplianceSession) {
            return this.getDate().equals(((ApplianceSession) obj).getDate()) && this.getApplianceId().equals(((ApplianceSession) obj).getApplianceId());
        }

        return false;
    }

    public ApplianceAdaptedEnergy getApplianceAdaptedEnergy() {
        return applianceAdaptedEnergy;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getDate() {
        return date;
    }


    /**
     * Returns "Today, <time>" (translated) when the start falls on the current calendar day in the
     * chosen zone, otherwise "MMM d, <time>". The time uses HH:mm or hh:mm aa according to the
     * device's 24-hour setting. An empty timeZoneId leaves everything in the device's default
     * zone, and a date string that fails to parse returns an empty string.
     */
    public String getDateAndTimeAsString(String timeZoneId) {
        boolean is24 = DateFormat.is24HourFormat(AppContext.getInstance().getContext());

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat new_ft = new SimpleDateFormat("MMM d");
        if (!TextUtils.isEmpty(timeZoneId)) {
            new_ft.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        try {
            Date theDate = ft.parse(this.date);
            Calendar c = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // Both calendars take the same zone so the year, month and day comparison looks at one
            // local calendar.
            if (!TextUtils.isEmpty(timeZoneId)) {
                c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                today.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            c.setTime(theDate);
            if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                    today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                    today.get(Calendar.DATE) == c.get(Calendar.DATE)) {
                return TranslationManager.getInstance().translate("API_Dashboard_Today") + ", " + DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, is24 ? "HH:mm" : "hh:mm aa", timeZoneId);
            }
            return new_ft.format(c.getTime()) + ", " + DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, is24 ? "HH:mm" : "hh:mm aa", timeZoneId);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the translated "Today" only when showToday is set and the date falls on today.
     * Otherwise it returns a weekday-and-date label, with full names when showTime is set and
     * short names when it is not. Today is read in the device's default zone while the session
     * date is read in timeZoneId.
     */
    public String getDateAsString(boolean showToday, String timeZoneId, boolean showTime) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");


        try {
            Date theDate = ft.parse(this.date);
            Calendar c = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            c.setTime(theDate);
            if (showToday && today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                    today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                    today.get(Calendar.DATE) == c.get(Calendar.DATE)) {
                return TranslationManager.getInstance().translate("API_Dashboard_Today");
            }
            return DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, showTime ? "EEEE. MMMM dd" : "EEE. MMM dd", timeZoneId);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the start as epoch milliseconds, or -1 when date is null or fails to parse.
     */
    public long getDateAsUnixTime() {
        if (this.date == null) {
            return -1;
        }

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(ft.parse(this.date));
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns -1 when the session has no adapted-energy block; a block without the DISTANCE key
     * gives 0 instead.
     */
    public float getDistance() {
        if (getApplianceAdaptedEnergy() != null) {
            return getApplianceAdaptedEnergy().getDistance();
        }
        return -1;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Splits the seconds into whole hours and leftover minutes and drops the remaining seconds.
     * For example, 3725 s gives 1 h and (3725 − 3600) / 60 = 2 min, so "01:02".
     */
    public String getDurationAsString() {
        int durationHrs = (int) (duration / 3600);
        int durationMins = (int) ((duration - (durationHrs * 3600)) / 60);
        return String.format("%02d", durationHrs) + ":" + String.format("%02d", durationMins);
    }

    /**
     * Renders the end time in the same way as getDateAndTimeAsString, finding it by adding
     * duration seconds to the start. The "Today" check applies to that end time, not to the start.
     */
    public String getEndDateAndTimeAsString(String timeZoneId) {
        boolean is24 = DateFormat.is24HourFormat(AppContext.getInstance().getContext());

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat new_ft = new SimpleDateFormat("MMM d");
        if (!TextUtils.isEmpty(timeZoneId)) {
            new_ft.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        try {
            Date theDate = ft.parse(this.date);
            Calendar c = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            if (!TextUtils.isEmpty(timeZoneId)) {
                c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                today.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            c.setTime(theDate);
            c.add(Calendar.SECOND, duration);
            //check if showing other day
            if (today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                    today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                    today.get(Calendar.DATE) == c.get(Calendar.DATE)) {
                return TranslationManager.getInstance().translate("API_Dashboard_Today") + ", " + DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, is24 ? "HH:mm" : "hh:mm aa", timeZoneId);
            }
            return new_ft.format(c.getTime()) + ", " + DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, is24 ? "HH:mm" : "hh:mm aa", timeZoneId);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * Shows minutes only when under one hour, e.g. 2700 s → 0 h 45 min → "45 <mins label>". From
     * one hour up it shows hours and minutes, e.g. 3725 s → "01:02 <hrs label>".
     */
    public String getMiniDurationAsString() {
        int durationHrs = (int) (duration / 3600);
        int durationMins = (int) ((duration - (durationHrs * 3600)) / 60);
        //if the duration is lower than 1 hr, show in minutes.
        if (durationHrs == 0) {
            return String.format("%02d", durationMins) + " " + TranslationManager.getInstance().translate("API_SelreRo_Units_Mins__MAX_10");
        }
        return String.format("%02d", durationHrs) + ":" + String.format("%02d", durationMins) + " " + TranslationManager.getInstance().translate("API_SelreRo_Units_Hrs__MAX_10");
    }

    public String getSiteApplianceUUID() {
        return siteApplianceUUID;
    }

    public String getSiteBillingAccountName() {
        return siteBillingAccountName;
    }

    public String getSiteBillingAccountUUID() {
        return siteBillingAccountUUID;
    }

    /**
     * Returns only the start time in timeZoneId, in 24-hour or 12-hour form per the device
     * setting, or an empty string when parsing fails.
     */
    public String getTimeAsString(String timeZoneId) {
        boolean is24 = DateFormat.is24HourFormat(AppContext.getInstance().getContext());

        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            Date theDate = ft.parse(this.date);
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            c.setTime(theDate);
            return DateUtils2.formatDateWithTimeZone(AppContext.getInstance().getContext(), c, is24 ? "HH:mm" : "hh:mm aa", timeZoneId);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * String concatenation gives equal sessions equal hashes, and a null field becomes the text
     * "null" instead of throwing.
     */
    @Override
    public int hashCode() {
        // The hash uses the same fields as equals: applianceId and date.
        return (this.getApplianceId() + this.getDate()).hashCode();
    }

    public boolean isElapsed() {
        return elapsed;
    }

    public void setApplianceAdaptedEnergy(ApplianceAdaptedEnergy applianceAdaptedEnergy) {
        this.applianceAdaptedEnergy = applianceAdaptedEnergy;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setSiteApplianceUUID(String siteApplianceUUID) {
        this.siteApplianceUUID = siteApplianceUUID;
    }

    public void setSiteBillingAccountName(String siteBillingAccountName) {
        this.siteBillingAccountName = siteBillingAccountName;
    }

    public void setSiteBillingAccountUUID(String siteBillingAccountUUID) {
        this.siteBillingAccountUUID = siteBillingAccountUUID;
    }

    /**
     * Writes nine fields in a fixed order that the Parcel constructor reads back one by one; a new
     * field must go at the same position in both. elapsed is stored as 1 or 0 and read back as
     * true for any non-zero value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeInt(this.duration);
        dest.writeInt(this.energy);
        dest.writeString(this.applianceId);
        dest.writeString(this.siteApplianceUUID);
        // The nested block is written with its class so readParcelable can rebuild it through
        // ApplianceAdaptedEnergy's CREATOR; a null block comes back null.
        dest.writeParcelable(this.applianceAdaptedEnergy, flags);
        dest.writeString(this.siteBillingAccountUUID);
        dest.writeInt(this.elapsed ? 1 : 0);
        dest.writeString(this.siteBillingAccountName);
    }


    /**
     * Reverses the string comparison, so sorting puts the later string first. This follows time
     * order while all date strings share one format and offset, and a null date throws.
     */
    @Override
    public int compareTo(ApplianceSession other) {
        //descending order
        return other.getDate().compareTo(getDate());
    }

    /**
     * Must read in exactly the writeToParcel order.
     */
    protected ApplianceSession(Parcel in) {
        this.date = in.readString();
        this.duration = in.readInt();
        this.energy = in.readInt();
        this.applianceId = in.readString();
        this.siteApplianceUUID = in.readString();
        this.applianceAdaptedEnergy = in.readParcelable(ApplianceAdaptedEnergy.class.getClassLoader());
        this.siteBillingAccountUUID = in.readString();
        this.elapsed = in.readInt() != 0;
        this.siteBillingAccountName = in.readString();
    }

    public static final Parcelable.Creator<ApplianceSession> CREATOR = new Parcelable.Creator<ApplianceSession>() {
        @Override
        public ApplianceSession createFromParcel(Parcel source) {
            return new ApplianceSession(source);
        }

        @Override
        public ApplianceSession[] newArray(int size) {
            return new ApplianceSession[size];
        }
    };
}
