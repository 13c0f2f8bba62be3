/*
 * Groups what the weather widget receives from JSON: live weather, a list of forecasts, sunrise
 * and sunset times, and a unit string. The getters return the fields as they are, so any part the
 * JSON leaves out is null.
 */
package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeatherWidgetResponse {

    @Expose
    @SerializedName("liveWeather")
    private LiveWidgetResponse liveWeather;

    @Expose
    @SerializedName("weatherForecasts")
    private ArrayList<WeatherSingleForecastResponse> weatherForecasts;

    @Expose
    @SerializedName("sunTime")
    private SunTimeResponse sunTime;

    /**
     * Raw unit label from the server; nothing here interprets it.
     */
    @Expose
    @SerializedName("systemUnit")
    private String systemUnit;

    public LiveWidgetResponse getLiveWeather() {
        return liveWeather;
    }

    public ArrayList<WeatherSingleForecastResponse> getWeatherForecasts() {
        return weatherForecasts;
    }

    public SunTimeResponse getSunTime() {
        return sunTime;
    }

    public String getSystemUnit() {
        return systemUnit;
    }
}
