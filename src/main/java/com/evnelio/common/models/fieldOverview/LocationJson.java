/*
 * Describes a site location with an id, a nested Address, coordinates, elevation, a time zone and
 * a weather code, mapped from JSON by Gson and parcelled field by field. Every field is a nullable
 * object type. writeToParcel and the parcel constructor use one order: id, whereabouts, latitude,
 * longitude, elevation, time zone, weather code.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationJson implements Parcelable
{
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * The JSON key is "whereabouts" and the type is Address; because it is parcelled with
     * writeParcelable, Address has to implement Parcelable.
     */
    @Expose
    @SerializedName("whereabouts")
    private Address whereabouts;
    /**
     * A missing coordinate stays null rather than 0.0, so a caller can tell an absent position
     * from one on the equator or the prime meridian.
     */
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    /**
     * Integer, so the JSON has to carry a whole number here.
     */
    @Expose
    @SerializedName("elevation")
    private Integer elevation;
    @Expose
    @SerializedName("timeZone")
    private String timeZone;
    @Expose
    @SerializedName("weatherCode")
    private String weatherCode;


    public LocationJson()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Integer getElevation()
    {
        return elevation;
    }

    public Integer getId()
    {
        return id;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public String getWeatherCode()
    {
        return weatherCode;
    }

    public Address getWhereabouts()
    {
        return whereabouts;
    }

    public void setElevation(Integer elevation)
    {
        this.elevation = elevation;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public void setWeatherCode(String weatherCode)
    {
        this.weatherCode = weatherCode;
    }

    public void setWhereabouts(Address whereabouts)
    {
        this.whereabouts = whereabouts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(this.id);
        dest.writeParcelable(this.whereabouts, flags);
        // Each boxed number goes through writeValue so that its type tag lets the constructor cast
        // it back to Double or Integer; reading latitude and longitude in swapped order would
        // silently exchange them, since both are Double.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.elevation);
        dest.writeString(this.timeZone);
        dest.writeString(this.weatherCode);
    }

    protected LocationJson(Parcel in)
    {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // The Address class loader lets readParcelable find Address's CREATOR, and a null written
        // above comes back as null.
        this.whereabouts = in.readParcelable(Address.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.elevation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeZone = in.readString();
        this.weatherCode = in.readString();
    }

    public static final Parcelable.Creator<LocationJson> CREATOR = new Parcelable.Creator<LocationJson>()
    {
        @Override
        public LocationJson createFromParcel(Parcel source)
        {
            return new LocationJson(source);
        }

        @Override
        public LocationJson[] newArray(int size)
        {
            return new LocationJson[size];
        }
    };
}
