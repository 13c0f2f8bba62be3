/*
 * A read-only country/state/city triple that Gson fills from JSON and Parcelable passes between
 * screens. Nothing sets the fields after parsing, so each getter returns null for any part the
 * JSON left out.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a site is: its country, state and city (a site's "address", a location's
 * "whereabouts").
 */
public class Address implements Parcelable
{
    @Expose
    @SerializedName("country")
    private String country;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("city")
    private String city;

    public String getCountry()
    {
        return country;
    }

    public String getState()
    {
        return state;
    }

    public String getCity()
    {
        return city;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as country, state and then city. The Parcel constructor reads them in that same
        // order, so the two must change together.
        dest.writeString(this.country);
        dest.writeString(this.state);
        dest.writeString(this.city);
    }

    /**
     * Called through CREATOR. readString gives back null where a null string was written, so
     * missing parts stay missing after the trip.
     */
    protected Address(Parcel in)
    {
        this.country = in.readString();
        this.state = in.readString();
        this.city = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>()
    {
        @Override
        public Address createFromParcel(Parcel source)
        {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size)
        {
            return new Address[size];
        }
    };
}
