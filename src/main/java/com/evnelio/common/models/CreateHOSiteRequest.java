/*
 * Builds the JSON body for creating a site from a name, a serial number and an address. The site
 * type, notes, peak power, account id and flow origin are fixed to constant values. The
 * coordinates and address go into a Location2 object, serialized under the location key.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateHOSiteRequest {
    @Expose @SerializedName("name")
    private String siteName;

    @Expose @SerializedName("type")
    private String siteType;

    @Expose @SerializedName("notes")
    private String notes;

    @Expose @SerializedName("installationDate")
    private String installationDate;

    @Expose @SerializedName("peakPower")
    private int peakPower;

    @Expose @SerializedName("accountID")
    private int accountID;

    @Expose @SerializedName("creationFlowOrigin")
    private String creationFlowOrigin;

    @Expose @SerializedName("location")
    private Location2 location;

    public CreateHOSiteRequest(String siteName, String serialNumber, double latitude, double longitude,  String address1, String city, String state, String zipcode, String country, String countryShortCode) {
        // For example, name Home and serial 123 give Home-EVSA-123.
        this.siteName = siteName + "-EVSA-" + serialNumber;
        this.siteType = "SEI";
        this.notes = "Smart Energy, EV Charger";

        // The installation date is the moment of construction, in the device's default time zone,
        // written as a four-digit year, month and day joined by dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        installationDate = format.format(now);
        peakPower = 0;
        // The account id is always sent as -1, because the constructor takes no account parameter.
        accountID = -1;
        creationFlowOrigin = "HomeOwner";

        this.location = new Location2(latitude, longitude,  address1, city, state, zipcode, country, countryShortCode);
    }
}
