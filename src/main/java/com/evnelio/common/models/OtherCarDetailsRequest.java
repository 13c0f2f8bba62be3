/*
 * Gson request body describing a car by device serial number, manufacturer, model, year, type and
 * site country. All six values are strings set once by the constructor, and the public fields are
 * the only access to them.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherCarDetailsRequest {

    @SerializedName("deviceSN")
    @Expose
    public String deviceSN;

    @SerializedName("manufacturer")
    @Expose
    public String manufacturer;

    @SerializedName("model")
    @Expose
    public String model;

    /**
     * Held as a String, so Gson writes the year as a JSON string, not a number.
     */
    @SerializedName("manufacturerYear")
    @Expose
    public String manufacturerYear;

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("siteCountry")
    @Expose
    public String siteCountry;

    public OtherCarDetailsRequest (String deviceSN,String manufacturer,String model,String manufacturerYear,String type,String siteCountry) {
        this.deviceSN = deviceSN;
        this.manufacturer = manufacturer;
        this.model = model;
        this.manufacturerYear = manufacturerYear;
        this.type = type;
        this.siteCountry = siteCountry;
    }


}
