/*
 * Built in a single constructor call with no setters, then serialized by Gson. Three fields go out
 * under other names: address1 as address, zipcode as zip and countryShortCode as countryCode.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The location sent with a new home-owner site (CreateHOSiteRequest).
 */
public class Location2 {

    @Expose @SerializedName("latitude")
    private double latitude;

    @Expose @SerializedName("longitude")
    private double longitude;

    @Expose @SerializedName("address")
    private String address1;

    @Expose @SerializedName("city")
    private String city;

    @Expose @SerializedName("state")
    private String state;

    @Expose @SerializedName("zip")
    private String zipcode;

    @Expose @SerializedName("country")
    private String country;

    @Expose @SerializedName("countryCode")
    private String countryShortCode;

    /**
     * Arguments come in this order: latitude, longitude, street address, city, state, zip, country
     * name, country code. The coordinates are primitive doubles with no null, so every request
     * carries a latitude and longitude.
     */
    public Location2(double latitude, double longitude, String address1, String city, String state, String zipcode, String country, String countryShortCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address1 = address1;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.country = country;
        this.countryShortCode = countryShortCode;
    }
}
