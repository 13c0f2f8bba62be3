/*
 * Holds one component's descriptive data and measurement maps from JSON in public fields, with no
 * methods of its own.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ComponentInfo {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("manufacturer")
    public String manufacturer;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("serialNumber")
    public String serialNumber;

    @Expose
    @SerializedName("lastMeasurement")
    public String lastMeasurement;

    /**
     * These are string-to-string maps: one general map and one for each of phases 1, 2 and 3. Each
     * map is null when its key is missing from the JSON.
     */
    @Expose
    @SerializedName("localizedMeasurements")
    public Map<String, String> localizedMeasurements;

    @Expose
    @SerializedName("localizedPhase1Measurements")
    public Map<String, String> localizedPhase1Measurements;

    @Expose
    @SerializedName("localizedPhase2Measurements")
    public Map<String, String> localizedPhase2Measurements;

    @Expose
    @SerializedName("localizedPhase3Measurements")
    public Map<String, String> localizedPhase3Measurements;

}
