/*
 * Converts one forecast entry from WeatherSingleForecastResponse into a date, high and low
 * temperatures, a condition text and a matching icon, and carries them as a Parcelable. The unit
 * system string is kept so the temperature unit letter can be chosen when it is read. The icon is
 * derived from the condition through CurrentWeatherData. writeToParcel and the Parcel constructor
 * must use the same field order.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnelio.common.models.response.WeatherSingleForecastResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ForecastWeatherData implements Parcelable {

    private String systemUnit;
    private Date forecastDate;
    private float tempHigh;
    private float tempLow;
    private String tempUnit;
    private String currentCondition;
    private String currentConditionIcon;

    public Date getForecastDate() {
        return forecastDate;
    }

    public float getTempHigh() {
        return tempHigh;
    }

    public float getTempLow() {
        return tempLow;
    }

    /**
     * Returns F when the unit system equals imperial in any letter case, and C for anything else,
     * including null; the stored tempUnit field plays no part.
     */
    public String getTempUnit() {
        if (systemUnit != null && systemUnit.toLowerCase().equals("imperial")) {
            return "F";
        }
        return "C";
    }

    public String getCurrentCondition() {
        return currentCondition;
    }

    public String getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    /**
     * Prefixes the condition to build a lookup key, so Rain becomes API_Rain; a null condition
     * gives an empty string.
     */
    public String getCurrentConditionKeyString() {
        if (currentCondition != null) {
            return "API_" + currentCondition;
        } else return "";
    }

    private void setIconByCondition(String currentCondition) {
        this.currentConditionIcon = CurrentWeatherData.getWeatherConditionIconFromWeatherDescription(currentCondition);
    }

    public ForecastWeatherData(WeatherSingleForecastResponse weatherAPIResponseForecastData, String systemUnit) {
        this.systemUnit = systemUnit;

        // Expects the date as a four-digit year, month and day separated by hyphens. A null date
        // stays null, and text that fails to parse prints a stack trace and leaves the date null.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String weatherDate = weatherAPIResponseForecastData.getWeatherDate();
        try {
            this.forecastDate = weatherDate != null ? df.parse(weatherDate) : null;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.tempHigh = weatherAPIResponseForecastData.getTempHigh();
        this.tempLow = weatherAPIResponseForecastData.getTempLow();

        this.currentCondition = weatherAPIResponseForecastData.getDescription();
        // The icon is looked up from the same description that becomes currentCondition, so the
        // two stay in step.
        setIconByCondition(weatherAPIResponseForecastData.getDescription());
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected ForecastWeatherData(Parcel in) {
        long forecastTime = in.readLong();
        forecastDate = forecastTime == Long.MIN_VALUE ? null : new Date(forecastTime);
        tempHigh = in.readFloat();
        tempLow = in.readFloat();
        tempUnit = in.readString();
        currentCondition = in.readString();
        currentConditionIcon = in.readString();
        systemUnit = in.readString();
    }

    public static final Parcelable.Creator<ForecastWeatherData> CREATOR = new Parcelable.Creator<ForecastWeatherData>() {
        public ForecastWeatherData createFromParcel(Parcel in) {
            return new ForecastWeatherData(in);
        }

        public ForecastWeatherData[] newArray(int size) {
            return new ForecastWeatherData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel out, int flags) {

        // The date is stored as epoch milliseconds and rebuilt with new Date(long) on reading;
        // a null date is stored as Long.MIN_VALUE and read back as null.
        out.writeLong(forecastDate != null ? forecastDate.getTime() : Long.MIN_VALUE);
        out.writeFloat(tempHigh);
        out.writeFloat(tempLow);
        out.writeString(tempUnit);
        out.writeString(currentCondition);
        out.writeString(currentConditionIcon);
        out.writeString(systemUnit);
    }
}
