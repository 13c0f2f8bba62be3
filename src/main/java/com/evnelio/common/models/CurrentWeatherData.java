/*
 * Builds the current-weather view model from a WeatherWidgetResponse and passes it between Android
 * components as a Parcelable. setData does the work in three steps. It first derives a time-of-day
 * mode from sunrise, sunset and the current site's time zone. It then copies the live readings and
 * maps the condition text to an icon key, and finally keeps at most three forecasts. The unit
 * getters read the stored system unit on each call: imperial gives Fahrenheit and miles per hour,
 * anything else gives Celsius and kilometres per hour.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import localization.TranslationManager;

import com.evnelio.common.models.PowerFlowData.TimeMode;
import com.evnelio.common.models.response.WeatherSingleForecastResponse;
import com.evnelio.common.models.response.WeatherWidgetResponse;

import session.AppSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CurrentWeatherData implements Parcelable {

    public static final Creator<CurrentWeatherData> CREATOR = new Creator<CurrentWeatherData>() {
        @Override
        public CurrentWeatherData createFromParcel(Parcel parcel) {
            return new CurrentWeatherData(parcel);
        }

        @Override
        public CurrentWeatherData[] newArray(int i) {
            return new CurrentWeatherData[i];
        }
    };
    /**
     * NaN marks a reading that has not been set yet. setData only replaces it when the response
     * carries live weather.
     */
    private float currentTemperature = Float.NaN;
    private String currentCondition = "";
    private String currentConditionIcon = "";
    private String sunrise = "";
    private String sunset = "";
    private float feelsLike = Float.NaN;
    private float windSpeed = Float.NaN;
    private float humidity = Float.NaN;
    private String currentTemperatureUnit = "";
    private String feelsLikeUnit = "";
    private String windSpeedUnit = "";
    private String humidityUnit = "";
    /**
     * Set by initTimeMode on every setData call. writeToParcel calls name() on it, so it must be
     * non-null before the object is parceled.
     */
    private TimeMode timeMode;
    /**
     * Stays null until a response with a forecast list arrives. Each such response replaces it
     * with a new list of up to three entries.
     */
    private List<ForecastWeatherData> forecastWeatherData;
    /**
     * Raw unit system from the response. The unit getters compare it to imperial without regard to
     * case, so null or any other value means metric.
     */
    private String systemUnit;

    /**
     * Lowercases the description, tests keyword groups in a fixed order and returns the first
     * match, so the order decides overlaps. Partly Cloudy gives Partly rather than Cloudy, and
     * Light Snow Showers gives Showers because showers are tested before snow. Rain and Snow Mix
     * gives FrozenMix. Null, or text matching no group, gives an empty string.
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

    private static boolean isFrozenMix(String str) {
        return str.contains("mix") || str.contains("ice crystals");
    }

    /**
     * Several of these phrases also contain words from the cloudy and sunny groups (mostly clear,
     * partly sunny), so this test has to run before those.
     */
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
        // Plain substring checks: hot and cold both count as sunny, and any text containing clear
        // matches here.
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

    /**
     * Prefixes the raw condition to form a translation key, so Sunny becomes API_Sunny. A null
     * condition gives an empty string.
     */
    public String getCurrentConditionKeyString() {
        if (this.currentCondition != null) {
            return "API_" + this.currentCondition;
        }
        return "";
    }

    public float getCurrentTemperature() {
        return this.currentTemperature;
    }

    public String getCurrentTemperatureUnit() {
        String str = this.systemUnit;
        // Imperial or IMPERIAL gives F; null, metric or any other value gives C.
        return (str == null || !str.toLowerCase().equals("imperial")) ? "C" : "F";
    }

    public float getFeelsLike() {
        return this.feelsLike;
    }

    public String getFeelsLikeUnit() {
        String str = this.systemUnit;
        return (str == null || !str.toLowerCase().equals("imperial")) ? "C" : "F";
    }

    public List<ForecastWeatherData> getForecastWeatherData() {
        return this.forecastWeatherData;
    }

    public float getHumidity() {
        return this.humidity;
    }

    public String getHumidityUnit() {
        return "%";
    }

    public String getSunrise() {
        String str = this.sunrise;
        // A null sunrise is returned as an empty string.
        return str == null ? "" : str;
    }

    public String getSunset() {
        String str = this.sunset;
        return str == null ? "" : str;
    }

    public TimeMode getTimeMode() {
        return this.timeMode;
    }

    public float getWindSpeed() {
        return this.windSpeed;
    }

    public String getWindSpeedUnit() {
        String str = this.systemUnit;
        // Returns a translated label rather than a fixed symbol, looked up under API_MPH for
        // imperial and API_KPH otherwise.
        return (str == null || !str.toLowerCase().equals("imperial")) ? TranslationManager.getInstance().translate("API_KPH") : TranslationManager.getInstance().translate("API_MPH");
    }

    /**
     * Classifies the current time as Night, Morning, Noon or Afternoon relative to today's sunrise
     * and sunset. It uses the site's time zone, or GMT when the site, its location or its zone is
     * missing. When sun time is absent or invalid it falls back to Noon. Sunrise and sunset hours
     * must be H:MM text, because both halves are parsed as integers.
     */
    private void initTimeMode(WeatherWidgetResponse weatherWidgetResponse) {
        TimeMode timeMode;
        if (weatherWidgetResponse.getSunTime() != null && weatherWidgetResponse.getSunTime().isDataValid()) {
            String[] split = weatherWidgetResponse.getSunTime().getSunriseHour().split(":");
            String[] split2 = weatherWidgetResponse.getSunTime().getSunsetHour().split(":");
            Integer valueOf = Integer.valueOf(Integer.parseInt(split[0]));
            Integer valueOf2 = Integer.valueOf(Integer.parseInt(split[1]));
            Integer valueOf3 = Integer.valueOf(Integer.parseInt(split2[0]));
            Integer valueOf4 = Integer.valueOf(Integer.parseInt(split2[1]));
            String str = "GMT";
            if (!(AppSession.getInstance().getCurrentSite() == null || AppSession.getInstance().getCurrentSite().getLocation() == null || AppSession.getInstance().getCurrentSite().getLocation().getTimeZone() == null)) {
                str = AppSession.getInstance().getCurrentSite().getLocation().getTimeZone();
            }
            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone(str));
            // Only hour and minute are set, so the date, seconds and milliseconds come from the
            // current time and both marks fall on today.
            instance.set(Calendar.HOUR_OF_DAY, valueOf.intValue());
            instance.set(Calendar.MINUTE, valueOf2.intValue());
            Calendar instance2 = Calendar.getInstance(TimeZone.getTimeZone(str));
            instance2.set(Calendar.HOUR_OF_DAY, valueOf3.intValue());
            instance2.set(Calendar.MINUTE, valueOf4.intValue());
            long timeInMillis = instance2.getTimeInMillis() - instance.getTimeInMillis();
            // Daylight is split at 20% and 80%; morning and afternoon extend 30 minutes past sunrise/sunset
            long[] jArr = {instance.getTimeInMillis(), (long) (((double) instance.getTimeInMillis()) + (((double) timeInMillis) * 0.2d)), (long) (((double) instance.getTimeInMillis()) + (((double) timeInMillis) * 0.8d)), instance2.getTimeInMillis()};
            Calendar instance3 = Calendar.getInstance(TimeZone.getTimeZone(str));
            // Worked example: with sunrise 06:00 and sunset 18:00, daylight is 12 h and the marks
            // are 06:00, 08:24, 15:36 and 18:00. That gives Night before 05:30 or from 18:30,
            // Morning 05:30–08:24, Noon 08:24–15:36 and Afternoon 15:36–18:30.
            if (instance3.getTimeInMillis() < jArr[0] - 1800000 || instance3.getTimeInMillis() >= jArr[3] + 1800000) {
                timeMode = TimeMode.Night;
            } else if (instance3.getTimeInMillis() >= jArr[0] - 1800000 && instance3.getTimeInMillis() < jArr[1]) {
                timeMode = TimeMode.Morning;
            } else if (instance3.getTimeInMillis() < jArr[1] || instance3.getTimeInMillis() >= jArr[2]) {
                timeMode = !(instance3.getTimeInMillis() < jArr[2] || instance3.getTimeInMillis() >= jArr[3] + 1800000) ? TimeMode.Afternoon : TimeMode.Noon;
            } else {
                timeMode = TimeMode.Noon;
            }
        } else {
            timeMode = TimeMode.Noon;
        }
        setTimeMode(timeMode);
    }

    /**
     * Does nothing when the response or its forecast list is null, which leaves any earlier list
     * in place. Otherwise it starts a new list and copies the first three positions, skipping null
     * entries, so [a, null, c] yields two entries. Each forecast gets the response's system unit.
     */
    private void loadForecastList(WeatherWidgetResponse weatherWidgetResponse) {
        if (weatherWidgetResponse != null && weatherWidgetResponse.getWeatherForecasts() != null) {
            this.forecastWeatherData = new ArrayList();
            List<WeatherSingleForecastResponse> weatherForecasts = weatherWidgetResponse.getWeatherForecasts();
            if (weatherForecasts.size() > 0 && weatherForecasts.get(0) != null) {
                this.forecastWeatherData.add(new ForecastWeatherData(weatherForecasts.get(0), weatherWidgetResponse.getSystemUnit()));
            }
            if (weatherForecasts.size() > 1 && weatherForecasts.get(1) != null) {
                this.forecastWeatherData.add(new ForecastWeatherData(weatherForecasts.get(1), weatherWidgetResponse.getSystemUnit()));
            }
            if (weatherForecasts.size() > 2 && weatherForecasts.get(2) != null) {
                this.forecastWeatherData.add(new ForecastWeatherData(weatherForecasts.get(2), weatherWidgetResponse.getSystemUnit()));
            }
        }
    }

    private void setIconByCondition(String str) {
        this.currentConditionIcon = getWeatherConditionIconFromWeatherDescription(str);
    }

    /**
     * The response is dereferenced before any null check, so it must be non-null. Time mode and
     * forecasts are refreshed on every call. Readings, condition, icon, sun times and system unit
     * change only when live weather is present; otherwise the earlier values stay.
     */
    public void setData(WeatherWidgetResponse weatherWidgetResponse) {
        initTimeMode(weatherWidgetResponse);
        if (weatherWidgetResponse.getLiveWeather() != null) {
            this.currentTemperature = weatherWidgetResponse.getLiveWeather().getCurrentTemp();
            this.systemUnit = weatherWidgetResponse.getSystemUnit();
            this.currentCondition = weatherWidgetResponse.getLiveWeather().getCurrentCondition();
            setIconByCondition(weatherWidgetResponse.getLiveWeather().getCurrentCondition());
            // Without valid sun time the strings are cleared rather than kept from an earlier
            // call.
            if (weatherWidgetResponse.getSunTime() == null || !weatherWidgetResponse.getSunTime().isDataValid()) {
                this.sunrise = "";
                this.sunset = "";
            } else {
                this.sunrise = weatherWidgetResponse.getSunTime().getSunriseHourString();
                this.sunset = weatherWidgetResponse.getSunTime().getSunsetHourString();
            }
            this.feelsLike = weatherWidgetResponse.getLiveWeather().getFeelsLike();
            this.windSpeed = weatherWidgetResponse.getLiveWeather().getWindSpeed();
            this.humidity = weatherWidgetResponse.getLiveWeather().getHumidity();
        }
        loadForecastList(weatherWidgetResponse);
    }

    public void setTimeMode(TimeMode timeMode) {
        this.timeMode = timeMode;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them, so adding or moving a
     * field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.timeMode.name());
        parcel.writeFloat(this.currentTemperature);
        parcel.writeString(this.currentTemperatureUnit);
        parcel.writeString(this.currentCondition);
        parcel.writeString(this.currentConditionIcon);
        parcel.writeString(this.sunrise);
        parcel.writeString(this.sunset);
        parcel.writeFloat(this.feelsLike);
        parcel.writeString(this.feelsLikeUnit);
        parcel.writeFloat(this.windSpeed);
        parcel.writeString(this.windSpeedUnit);
        parcel.writeFloat(this.humidity);
        parcel.writeString(this.humidityUnit);
        parcel.writeTypedList(this.forecastWeatherData);
        parcel.writeString(this.systemUnit);
    }

    public CurrentWeatherData() {
    }

    protected CurrentWeatherData(Parcel parcel) {
        // Enum valueOf throws if the string is null or names no TimeMode constant.
        this.timeMode = TimeMode.valueOf(parcel.readString());
        this.currentTemperature = parcel.readFloat();
        this.currentTemperatureUnit = parcel.readString();
        this.currentCondition = parcel.readString();
        this.currentConditionIcon = parcel.readString();
        this.sunrise = parcel.readString();
        this.sunset = parcel.readString();
        this.feelsLike = parcel.readFloat();
        this.feelsLikeUnit = parcel.readString();
        this.windSpeed = parcel.readFloat();
        this.windSpeedUnit = parcel.readString();
        this.humidity = parcel.readFloat();
        this.humidityUnit = parcel.readString();
        this.forecastWeatherData = parcel.createTypedArrayList(ForecastWeatherData.CREATOR);
        this.systemUnit = parcel.readString();
    }
}
