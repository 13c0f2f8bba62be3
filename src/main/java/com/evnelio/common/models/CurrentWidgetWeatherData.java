/*
 * Slim Parcelable snapshot of live weather for a widget: temperature, condition text, icon key and
 * unit system, filled by setData from a WeatherWidgetResponse. The icon key comes from an ordered
 * keyword mapping on the condition text. The temperature unit is derived from the stored system
 * unit on each read. writeToParcel and the Parcel constructor must agree on field order.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnelio.common.models.response.WeatherWidgetResponse;

public class CurrentWidgetWeatherData implements Parcelable {

    public static final Creator<CurrentWidgetWeatherData> CREATOR = new Creator<CurrentWidgetWeatherData>() {
        @Override
        public CurrentWidgetWeatherData createFromParcel(Parcel parcel) {
            return new CurrentWidgetWeatherData(parcel);
        }

        @Override
        public CurrentWidgetWeatherData[] newArray(int size) {
            return new CurrentWidgetWeatherData[size];
        }
    };
    private String currentCondition;
    private String currentConditionIcon;
    private float currentTemperature;
    private String systemUnit;

    /**
     * NaN marks a temperature not yet received, and the strings start empty. systemUnit stays
     * null, which the unit getter treats as metric.
     */
    public CurrentWidgetWeatherData() {
        this.currentCondition = "";
        this.currentConditionIcon = "";
        this.currentTemperature = Float.NaN;
    }

    /**
     * Tests the lowercased text against keyword groups in a fixed order and returns the first
     * match. Mostly Sunny gives Partly, Thunderstorms gives Showers and Blowing Snow gives Snow.
     * Null or unmatched text gives an empty string.
     */
    public static String getWeatherConditionIconFromWeatherDescription(String str) {
        if (str == null) {
            return "";
        }
        String substring = str.toLowerCase();
        if (isPartly(substring)) {
            return "Partly";
        }
        if (isFair(substring)) {
            return "Fair";
        }
        if (isFrozenMix(substring)) {
            return "FrozenMix";
        }
        if (isFoggy(substring)) {
            return "Fog";
        }
        if (isShowers(substring)) {
            return "Showers";
        }
        if (isWindy(substring)) {
            return "Windy";
        }
        if (isSnow(substring)) {
            return "Snow";
        }
        if (isSunny(substring)) {
            return "Sunny";
        }
        if (isCloudy(substring)) {
            return "Cloudy";
        }
        return isDust(substring) ? "Dust" : "";
    }

    private static boolean isCloudy(String str) {
        return str.contains("cloudy") || str.contains("clearing") || str.contains("cloud");
    }

    private static boolean isDust(String str) {
        return str.contains("dust");
    }

    private static boolean isFair(String str) {
        return str.contains("fair") || str.contains("humid");
    }

    private static boolean isFoggy(String str) {
        return str.contains("fog") || str.contains("hazy") || str.contains("haze") || str.contains("smoke");
    }

    /**
     * Any text containing mix counts here, and this test runs before showers and snow, so Rain and
     * Snow Mix gives FrozenMix.
     */
    private static boolean isFrozenMix(String str) {
        return str.contains("mix") || str.contains("ice crystals");
    }

    private static boolean isPartly(String str) {
        return str.contains("partly cloudy") || str.contains("mostly cloudy") || str.contains("mostly clear") || str.contains("partly sunny") || str.contains("mostly sunny") || str.contains("more sun") || str.contains("more clouds");
    }

    private static boolean isShowers(String str) {
        return str.contains("rain") || str.contains("storm") || str.contains("sleet") || str.contains("shower") || str.contains("drizzle") || str.contains("thunder");
    }

    private static boolean isSnow(String str) {
        return str.contains("snow") || str.contains("flurr");
    }

    private static boolean isSunny(String str) {
        return str.contains("clear") || str.contains("sunny") || str.contains("hot") || str.contains("cold");
    }

    private static boolean isWindy(String str) {
        return str.contains("windy");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurrentCondition() {
        return this.currentCondition;
    }

    public String getCurrentConditionIcon() {
        return this.currentConditionIcon;
    }

    public float getCurrentTemperature() {
        return this.currentTemperature;
    }

    /**
     * A case-insensitive match on imperial gives F; null or any other value gives C.
     */
    public String getCurrentTemperatureUnit() {
        String str = this.systemUnit;
        return (str == null || !str.toLowerCase().equals("imperial")) ? "C" : "F";
    }

    /**
     * A null response, or one without live weather, leaves every field unchanged. The icon is
     * computed from the condition just stored, so the two always stay in step.
     */
    public void setData(WeatherWidgetResponse weatherWidgetResponse) {
        if (weatherWidgetResponse != null && weatherWidgetResponse.getLiveWeather() != null) {
            this.currentTemperature = weatherWidgetResponse.getLiveWeather().getCurrentTemp();
            this.currentCondition = weatherWidgetResponse.getLiveWeather().getCurrentCondition();
            this.currentConditionIcon = getWeatherConditionIconFromWeatherDescription(this.currentCondition);
            this.systemUnit = weatherWidgetResponse.getSystemUnit();
        }
    }

    /**
     * Field order must match the Parcel constructor: temperature, condition, icon, system unit.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(this.currentTemperature);
        parcel.writeString(this.currentCondition);
        parcel.writeString(this.currentConditionIcon);
        parcel.writeString(this.systemUnit);
    }

    /**
     * Reads fields in the order writeToParcel writes them. The defaults set first are replaced by
     * the parcel values.
     */
    protected CurrentWidgetWeatherData(Parcel parcel) {
        this.currentCondition = "";
        this.currentConditionIcon = "";
        this.currentTemperature = Float.NaN;
        this.currentTemperature = parcel.readFloat();
        this.currentCondition = parcel.readString();
        this.currentConditionIcon = parcel.readString();
        this.systemUnit = parcel.readString();
    }
}
