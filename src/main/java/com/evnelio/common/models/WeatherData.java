/*
 * Models a live weather reading parsed from a LiveWeatherDto XML document with Simple XML, and
 * carries it between Android components as a Parcelable. Temperature, humidity, wind speed and
 * feels-like each arrive as a nested element holding a numeric text value and an optional unit
 * attribute. The getters turn a missing element into NaN or an empty string instead of null.
 * Static helpers map a condition image file name to a drawable resource id in one of two icon
 * sets, each held in a lazily built static map shared by all instances.
 */
package com.evnelio.common.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;

import core.AppContext;
import nd.WeatherIcons;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * strict = false lets the parser skip elements and attributes that have no matching field instead
 * of failing.
 */
@Root(name = "LiveWeatherDto", strict = false)
public class WeatherData implements Parcelable {

    /**
     * Android calls this to rebuild instances; it delegates to the Parcel constructor, which must
     * read fields in the order writeToParcel wrote them.
     */
    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };
    /**
     * Both maps stay null until the first call to getWeatherImageMap or getNewWeatherImageMap
     * fills them.
     */
    private static HashMap<String, Integer> mWeatherImageMap;
    private static HashMap<String, Integer> mNewWeatherImageMap;
    /**
     * Every element is optional; an absent one leaves its field null, which the getters below
     * report as NaN or an empty string.
     */
    @Element(name = "feelsLike", required = false)
    private FeelsLike feelsLike;
    @Element(name = "humidity", required = false)
    private Humidity humidity;
    @Element(name = "windSpeed", required = false)
    private WindSpeed windSpeed;
    @Element(name = "currentTemperature", required = false)
    private CurrentTemperature currentTemperature;
    /**
     * Filled from the XML element imageURL, so the field name and the element name differ.
     */
    @Element(name = "imageURL", required = false)
    private String currentConditionIcon;
    @Element(name = "currentCondition", required = false)
    private String currentCondition;
    @Element(name = "sunrise", required = false)
    private String sunrise;
    @Element(name = "sunset", required = false)
    private String sunset;

    public WeatherData() {
        super();
    }

    /**
     * Reads the four nested values, then the four strings, in exactly the order writeToParcel
     * writes them; a change on one side must be made on the other or values land in the wrong
     * fields.
     */
    protected WeatherData(Parcel in) {
        currentTemperature = in.readParcelable(CurrentTemperature.class.getClassLoader());
        humidity = in.readParcelable(Humidity.class.getClassLoader());
        windSpeed = in.readParcelable(WindSpeed.class.getClassLoader());
        feelsLike = in.readParcelable(FeelsLike.class.getClassLoader());
        currentCondition = in.readString();
        currentConditionIcon = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
    }

    /**
     * Adds to the existing map, so it runs only from getNewWeatherImageMap after the map is
     * created. Keys are case-sensitive image base names; Rain and LightRain share one icon.
     */
    private static void setNewWeatherImageMap() {
        mNewWeatherImageMap.put("Cloudy", WeatherIcons.weather_new_cloudy);
        mNewWeatherImageMap.put("Dust", WeatherIcons.weather_new_dust);
        mNewWeatherImageMap.put("Fair", WeatherIcons.weather_new_fair);
        mNewWeatherImageMap.put("Fog", WeatherIcons.weather_new_fog);
        mNewWeatherImageMap.put("FrozenMix", WeatherIcons.weather_new_frozen_mix);
        mNewWeatherImageMap.put("Hurricane", WeatherIcons.weather_new_hurricane);
        mNewWeatherImageMap.put("Partly", WeatherIcons.weather_new_partly);
        mNewWeatherImageMap.put("Showers", WeatherIcons.weather_new_showers);
        mNewWeatherImageMap.put("Sunny", WeatherIcons.weather_new_sunny);
        mNewWeatherImageMap.put("Windy", WeatherIcons.weather_new_windy);
        mNewWeatherImageMap.put("Rain", WeatherIcons.weather_new_rain);
        mNewWeatherImageMap.put("LightRain", WeatherIcons.weather_new_rain);
        mNewWeatherImageMap.put("Snow", WeatherIcons.weather_new_snow);
    }

    /**
     * Same keys as the new set but with the older icons; called only from getWeatherImageMap.
     */
    private static void setWeatherImageMap() {
        mWeatherImageMap.put("Cloudy", WeatherIcons.weather_cloudy);
        mWeatherImageMap.put("Dust", WeatherIcons.weather_dust);
        mWeatherImageMap.put("Fair", WeatherIcons.weather_fair);
        mWeatherImageMap.put("Fog", WeatherIcons.weather_fog);
        mWeatherImageMap.put("FrozenMix", WeatherIcons.weather_frozen_mix);
        mWeatherImageMap.put("Hurricane", WeatherIcons.weather_hurricane);
        mWeatherImageMap.put("Partly", WeatherIcons.weather_partly);
        mWeatherImageMap.put("Showers", WeatherIcons.weather_showers);
        mWeatherImageMap.put("Sunny", WeatherIcons.weather_sunny);
        mWeatherImageMap.put("Windy", WeatherIcons.weather_windy);
        mWeatherImageMap.put("Rain", WeatherIcons.weather_rain);
        mWeatherImageMap.put("LightRain", WeatherIcons.weather_rain);
        mWeatherImageMap.put("Snow", WeatherIcons.weather_snow);
    }

    /**
     * Returns the icon resource for an image file name, or null when the name is null or empty,
     * cannot be split, or has no entry in the map. Only the malformed case is reported to
     * Crashlytics, as a non-fatal exception.
     */
    public static Integer getWeatherResource(String fileName) {
        Integer resourceId = null;
        if (TextUtils.isEmpty(fileName)) {
            return resourceId;
        }

        // The image key is the file name without its path and extension
        int startIndex = fileName.lastIndexOf('/');
        // Adding one turns the slash position into the start of the name; with no slash,
        // lastIndexOf gives -1 and the start becomes 0. For "icons/Sunny.png" the slash is at 5,
        // so the start is 6, the dot is at 11, and the key is "Sunny".
        startIndex++;
        int lastIndex = fileName.lastIndexOf('.');
        // Rejects names without a dot, names whose last dot comes before the last slash such as
        // "v1.2/Sunny", and names with nothing between slash and dot such as "a/.png".
        if (startIndex < 0 || lastIndex < 0 || lastIndex >= fileName.length() || startIndex >= fileName.length() || startIndex >= lastIndex) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            IndexOutOfBoundsException ex = new IndexOutOfBoundsException("The  weather image string is illegal - " + fileName);
            crashlytics.recordException(ex);

        } else {
            fileName = fileName.substring(startIndex, lastIndex);
            // The lookup is exact and case-sensitive, so "sunny" or an unknown name yields null.
            resourceId = WeatherData.getWeatherImageMap().get(fileName);

        }

        return resourceId;
    }

    /**
     * Same parsing and failure handling as getWeatherResource, but looks the key up in the new
     * icon set.
     */
    public static Integer getNewWeatherResource(String fileName) {
        Integer resourceId = null;
        if (TextUtils.isEmpty(fileName)) {
            return resourceId;
        }

        // The image key is the file name without its path and extension
        int startIndex = fileName.lastIndexOf('/');
        startIndex++;
        int lastIndex = fileName.lastIndexOf('.');
        if (startIndex < 0 || lastIndex < 0 || lastIndex >= fileName.length() || startIndex >= fileName.length() || startIndex >= lastIndex) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            IndexOutOfBoundsException ex = new IndexOutOfBoundsException("The  weather image string is illegal - " + fileName);
            crashlytics.recordException(ex);

        } else {
            fileName = fileName.substring(startIndex, lastIndex);
            resourceId = WeatherData.getNewWeatherImageMap().get(fileName);

        }

        return resourceId;
    }

    /**
     * Always uses the older icon set; returns null whenever getWeatherResource does, otherwise
     * loads the drawable through the application context's resources.
     */
    public static Drawable getWeatherDrawable(String fileName) {
        Drawable drawable = null;

        Integer resourceId = WeatherData.getWeatherResource(fileName);
        if (resourceId == null) {
            return drawable;
        } else {
            Context context = AppContext.getInstance().getContext();
            drawable = context.getResources().getDrawable(resourceId);
        }
        return drawable;

    }

    /**
     * Builds and fills the map on first call; afterwards returns the same shared map, so changes
     * made by callers affect every later lookup.
     */
    public static HashMap<String, Integer> getWeatherImageMap() {
        if (mWeatherImageMap == null) {
            mWeatherImageMap = new HashMap<>();
            setWeatherImageMap();
        }

        return mWeatherImageMap;
    }

    /**
     * Private counterpart for the new icon set, built the same way on first call.
     */
    private static HashMap<String, Integer> getNewWeatherImageMap() {
        if (mNewWeatherImageMap == null) {
            mNewWeatherImageMap = new HashMap<>();
            setNewWeatherImageMap();
        }

        return mNewWeatherImageMap;
    }

    public String getCurrentCondition() {
        return currentCondition;
    }

    public String getCurrentConditionIcon() {
        return currentConditionIcon;
    }

    /**
     * NaN when the element was absent, and also when it was present without text, since the nested
     * value starts as NaN; test with Float.isNaN because NaN never equals itself.
     */
    public float getCurrentTemperature() {
        return (currentTemperature != null) ? currentTemperature.value : Float.NaN;
    }

    /**
     * An empty string when the element or its unit attribute is missing.
     */
    public String getCurrentTemperatureUnit() {
        return (currentTemperature != null && currentTemperature.unit != null) ? currentTemperature.unit : "";
    }

    public float getFeelsLike() {
        return (feelsLike != null) ? feelsLike.value : Float.NaN;
    }

    public String getFeelsLikeUnit() {
        return (feelsLike != null && feelsLike.unit != null) ? feelsLike.unit : "";
    }

    public float getHumidity() {
        return (humidity != null) ? humidity.value : Float.NaN;
    }

    public String getHumidityUnit() {
        return (humidity != null && humidity.unit != null) ? humidity.unit : "";
    }

    /**
     * Returns an empty string rather than null when the element was absent; getSunset does the
     * same.
     */
    public String getSunrise() {
        return (sunrise == null) ? "" : sunrise;
    }

    public String getSunset() {
        return (sunset == null) ? "" : sunset;
    }

    public float getWindSpeed() {
        return (windSpeed != null) ? windSpeed.value : Float.NaN;
    }

    public String getWindSpeedUnit() {
        return (windSpeed != null && windSpeed.unit != null) ? windSpeed.unit : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also accepts null and readParcelable then gives null back, so absent nested
     * elements survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentTemperature, flags);
        dest.writeParcelable(humidity, flags);
        dest.writeParcelable(windSpeed, flags);
        dest.writeParcelable(feelsLike, flags);
        dest.writeString(currentCondition);
        dest.writeString(currentConditionIcon);
        dest.writeString(sunrise);
        dest.writeString(sunset);
    }

    /**
     * Maps an element such as currentTemperature: its text becomes value and its unit attribute
     * becomes unit. Humidity, WindSpeed and FeelsLike below have the same shape and parcel layout.
     */
    public static class CurrentTemperature implements Parcelable {
        public static final Creator<CurrentTemperature> CREATOR = new Creator<CurrentTemperature>() {
            @Override
            public CurrentTemperature createFromParcel(Parcel in) {
                return new CurrentTemperature(in);
            }

            @Override
            public CurrentTemperature[] newArray(int size) {
                return new CurrentTemperature[size];
            }
        };
        /**
         * Stays NaN when the element has no text, so the outer getter reports NaN in that case
         * too.
         */
        @Text(required = false)
        public float value = Float.NaN;
        @Attribute(required = false)
        public String unit;

        public CurrentTemperature() {
            super();
        }

        /**
         * Reads unit before value, the order writeToParcel uses.
         */
        protected CurrentTemperature(Parcel in) {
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

    /**
     * Humidity reading with optional unit; parsed and parcelled exactly like CurrentTemperature.
     */
    public static class Humidity implements Parcelable {
        public static final Creator<Humidity> CREATOR = new Creator<Humidity>() {
            @Override
            public Humidity createFromParcel(Parcel in) {
                return new Humidity(in);
            }

            @Override
            public Humidity[] newArray(int size) {
                return new Humidity[size];
            }
        };
        @Text(required = false)
        public float value = Float.NaN;
        @Attribute(required = false)
        public String unit;

        public Humidity() {
        }

        /**
         * Unit first, then value, matching writeToParcel below.
         */
        protected Humidity(Parcel in) {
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

    /**
     * Wind speed reading with optional unit, same layout as CurrentTemperature.
     */
    public static class WindSpeed implements Parcelable {
        public static final Creator<WindSpeed> CREATOR = new Creator<WindSpeed>() {
            @Override
            public WindSpeed createFromParcel(Parcel in) {
                return new WindSpeed(in);
            }

            @Override
            public WindSpeed[] newArray(int size) {
                return new WindSpeed[size];
            }
        };
        @Text(required = false)
        public float value = Float.NaN;
        @Attribute(required = false)
        public String unit;

        public WindSpeed() {
        }

        /**
         * Read order must match writeToParcel: unit, then value.
         */
        protected WindSpeed(Parcel in) {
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

    /**
     * Feels-like temperature with optional unit, same layout as CurrentTemperature.
     */
    public static class FeelsLike implements Parcelable {
        public static final Creator<FeelsLike> CREATOR = new Creator<FeelsLike>() {
            @Override
            public FeelsLike createFromParcel(Parcel in) {
                return new FeelsLike(in);
            }

            @Override
            public FeelsLike[] newArray(int size) {
                return new FeelsLike[size];
            }
        };
        @Text(required = false)
        public float value = Float.NaN;
        @Attribute(required = false)
        public String unit;

        public FeelsLike() {
        }

        /**
         * Unit, then value, as writeToParcel writes them.
         */
        protected FeelsLike(Parcel in) {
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
