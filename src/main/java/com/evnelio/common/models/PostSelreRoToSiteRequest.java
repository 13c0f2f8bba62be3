/*
 * Gson request body carrying a software version and a serial number, with model name, manufacturer
 * name and ignoreWarnings fixed by the constructor.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostSelreRoToSiteRequest {

    @SerializedName("softwareVersion")
    @Expose
    private String softwareVersion;

    @SerializedName("polestarSerialNumber")
    @Expose
    private String polestarSerialNumber;

    @SerializedName("modelName")
    @Expose
    private String modelName;

    @SerializedName("manufacturerName")
    @Expose
    private String manufacturerName;

    @SerializedName("ignoreWarnings")
    @Expose
    private boolean ignoreWarnings;


    /**
     * Sets modelName and manufacturerName to the same constant string and ignoreWarnings to true
     * on every instance; there are no setters, so only the two arguments vary between requests.
     */
    public PostSelreRoToSiteRequest(String softwareVersion,String polestarSerialNumber) {
        this.softwareVersion = softwareVersion;
        this.polestarSerialNumber = polestarSerialNumber;
        this.modelName = "acmepower";
        this.manufacturerName = "acmepower";
        this.ignoreWarnings = true;
    }
}
