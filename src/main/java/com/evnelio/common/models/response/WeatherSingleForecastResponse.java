/*
 * One day's weather forecast as filled by Gson: coordinates, high and low temperature, a date
 * string and a description, all exposed through read-only getters. A number missing from the JSON
 * stays 0, and a missing string stays null.
 */
package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherSingleForecastResponse {

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("tempHigh")
    private float tempHigh;

    @Expose
    @SerializedName("tempLow")
    private float tempLow;

    /**
     * Kept as the raw server string; nothing here parses it.
     */
    @Expose
    @SerializedName("weatherDate")
    private String weatherDate;

    @Expose
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getTempHigh() {
        return tempHigh;
    }

    public float getTempLow() {
        return tempLow;
    }

    public String getWeatherDate() {
        return weatherDate;
    }
}
