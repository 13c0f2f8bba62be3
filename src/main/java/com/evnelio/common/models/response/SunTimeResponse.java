/*
 * Holds sunrise and sunset timestamp strings from JSON and turns them into clock times for
 * display. The static helpers parse the pattern yyyy-MM-dd'T'HH:mm:ss and format only the time,
 * either as HH:mm or following the device's 12/24-hour setting. A parse failure gives an empty
 * string.
 */
package com.evnelio.common.models.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import core.AppContext;

public class SunTimeResponse {

    @Expose
    @SerializedName("Sunrise")
    private String Sunrise;

    @Expose
    @SerializedName("Sunset")
    private String Sunset;

    /**
     * Both strings must be non-null and non-empty. The hour getters call isEmpty on them, so they
     * need a non-null value.
     */
    public boolean isDataValid(){
        return (this.Sunrise != null && !this.Sunrise.isEmpty() && this.Sunset != null && !this.Sunset.isEmpty()) ;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public String getSunset() {
        return Sunset;
    }

    /**
     * An empty sunrise skips parsing and returns an empty string, the same as a failed parse.
     */
    public String getSunriseHour(){
        String sunrise = "";
        if(!getSunrise().isEmpty()) {
            sunrise = getHourFromDate(getSunrise());
        }
        return sunrise;
    }

    public String getSunsetHour(){
        String sunset = "";
        if(!getSunset().isEmpty()) {
            sunset = getHourFromDate(getSunset());
        }
        return sunset;
    }

    public String getSunriseHourString(){
        String sunrise = "";
        if(!getSunrise().isEmpty()) {
            sunrise = getHourStringPresentationFromDate(getSunrise());
        }
        return sunrise;
    }

    public String getSunsetHourString(){
        String sunset = "";
        if(!getSunset().isEmpty()) {
            sunset = getHourStringPresentationFromDate(getSunset());
        }
        return sunset;
    }

    /**
     * Example: "...T06:42:10" gives "06:42". Any exception, including one from null input, gives
     * an empty string.
     */
    public static String getHourFromDate(String date){
        DateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat out = new SimpleDateFormat("HH:mm");
        try {
            Date time = in.parse(date);
            String local= out.format(time);
            return local;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the device's 24-hour setting through the app context. Under a 12-hour setting,
     * 18:05:00 becomes "06:05 PM" in an English locale. Parsing and formatting both use the
     * default zone, so the clock time is not shifted.
     */
    public static String getHourStringPresentationFromDate(String date){
        Context context = AppContext.getInstance().getContext();
        DateFormat out;
        if(android.text.format.DateFormat.is24HourFormat(context)) {
            out = new SimpleDateFormat("HH:mm");
        } else {
            out = new SimpleDateFormat("hh:mm a");
        }
        DateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date time = in.parse(date);
            String local= out.format(time);
            return local;
        }
        catch (Exception e) {
            return "";
        }
    }
}
