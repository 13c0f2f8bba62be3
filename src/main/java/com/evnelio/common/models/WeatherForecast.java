/*
 * Models one day of a weather forecast parsed from a DailyWeatherForecastDto XML document with
 * Simple XML, and passes it between Android components as a Parcelable. Most readings are plain
 * floats, while the low temperature is a nested element with a value and an optional unit. A
 * second constructor copies a live WeatherData reading into the same shape, dated now.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false tolerates XML elements and attributes that have no matching field.
 */
@Root(name = "DailyWeatherForecastDto", strict = false)
public class WeatherForecast implements Parcelable {

    public static final Creator<WeatherForecast> CREATOR = new Creator<WeatherForecast>() {
        @Override
        public WeatherForecast createFromParcel(Parcel in) {
            return new WeatherForecast(in);
        }

        @Override
        public WeatherForecast[] newArray(int size) {
            return new WeatherForecast[size];
        }
    };
    /**
     * Plain float fields fall back to 0 when their element is absent, unlike the NaN defaults of
     * the nested reading types.
     */
    @Element(name = "humidity", required = false)
    private float humidity;
    @Element(name = "windSpeed", required = false)
    private float windSpeed;
    @Element(name = "feelsLike", required = false)
    private float feelsLike;
    @Element(name = "sunset", required = false)
    private String sunset;
    @Element(name = "sunrise", required = false)
    private String sunrise;
    @Element(name = "imageName", required = false)
    private String conditionIcon;
    @Element(name = "condition", required = false)
    private String condition;
    @Element(name = "temperatureHigh", required = false)
    private float maxTemperature;
    /**
     * The only nested reading here, so it alone carries a unit; the high temperature has none.
     */
    @Element(name = "temperatureLow", required = false)
    private TemperatureLow minTemperature;
    @Element(name = "date", required = false)
    private GregorianCalendar date;

    public WeatherForecast() {
    }

    /**
     * The live temperature becomes the high, and the low is set to -500 with no unit. Missing live
     * readings carry over as NaN, missing sunrise and sunset as empty strings, and the date is the
     * current time.
     */
    public WeatherForecast(WeatherData weatherData) {

        setCondition(weatherData.getCurrentCondition());
        setConditionIcon(weatherData.getCurrentConditionIcon());
        setSunrise(weatherData.getSunrise());
        setSunset(weatherData.getSunset());
        setMaxTemperature(weatherData.getCurrentTemperature());
        setFeelsLike(weatherData.getFeelsLike());
        setWindSpeed(weatherData.getWindSpeed());
        setHumidity(weatherData.getHumidity());
        setMinTemperature(-500);
        setDate(System.currentTimeMillis());
    }

    /**
     * Reads in the same order writeToParcel writes: date, low, high, the four strings, then
     * feels-like, wind speed and humidity. The date cast requires the written object to be a
     * GregorianCalendar or null.
     */
    public WeatherForecast(Parcel in) {
        date = (GregorianCalendar) in.readSerializable();
        minTemperature = in.readParcelable(TemperatureLow.class.getClassLoader());
        maxTemperature = in.readFloat();
        condition = in.readString();
        conditionIcon = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
        feelsLike = in.readFloat();
        windSpeed = in.readFloat();
        humidity = in.readFloat();
    }

    /**
     * Reuses an existing calendar instead of replacing it, so a Calendar returned earlier by
     * getDate moves to the new time as well.
     */
    public void setDate(long time) {
        if (date == null) {
            date = new GregorianCalendar();
        }
        date.setTimeInMillis(time);
    }

    /**
     * Always replaces the nested object, so any unit parsed earlier is dropped and
     * getMinTemperatureUnit then returns an empty string.
     */
    public void setMinTemperature(float temp) {
        minTemperature = new TemperatureLow();
        minTemperature.value = temp;
    }

    public String getCondition() {
        return condition;
    }

    public String getConditionIcon() {
        return conditionIcon;
    }

    /**
     * Returns the stored calendar itself, or null when no date was parsed, set or unparcelled.
     */
    public Calendar getDate() {
        return date;
    }

    public float getFeelsLike() {
        return feelsLike;
    }

    public float getHumidity() {
        return humidity;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    /**
     * NaN when no low temperature was parsed or set.
     */
    public float getMinTemperature() {
        return (minTemperature != null) ? minTemperature.value : Float.NaN;
    }

    public String getMinTemperatureUnit() {
        return (minTemperature != null && minTemperature.unit != null) ? minTemperature.unit : "";
    }

    public String getSunrise() {
        return (sunrise == null) ? "" : sunrise;
    }

    public String getSunset() {
        return (sunset == null) ? "" : sunset;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors.
        return 0;
    }

    /**
     * The order here defines the parcel layout read back by the Parcel constructor; keep both in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(date);
        dest.writeParcelable(minTemperature, flags);
        dest.writeFloat(maxTemperature);
        dest.writeString(condition);
        dest.writeString(conditionIcon);
        dest.writeString(sunrise);
        dest.writeString(sunset);
        dest.writeFloat(feelsLike);
        dest.writeFloat(windSpeed);
        dest.writeFloat(humidity);
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionIcon(String conditionIcon) {
        this.conditionIcon = conditionIcon;
    }

    public void setFeelsLike(float feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Low temperature element: its text becomes value, which stays NaN without text, and its unit
     * attribute becomes unit.
     */
    public static class TemperatureLow implements Parcelable {
        public static final Creator<TemperatureLow> CREATOR = new Creator<TemperatureLow>() {
            @Override
            public TemperatureLow createFromParcel(Parcel in) {
                return new TemperatureLow(in);
            }

            @Override
            public TemperatureLow[] newArray(int size) {
                return new TemperatureLow[size];
            }
        };
        @Text(required = false)
        public float value = Float.NaN;
        @Attribute(required = false)
        public String unit;

        public TemperatureLow() {
        }

        /**
         * Reads unit, then value, matching writeToParcel.
         */
        protected TemperatureLow(Parcel in) {
            unit = in.readString();
            value = in.readFloat();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(unit);
            dest.writeFloat(value);
        }
    }
}
