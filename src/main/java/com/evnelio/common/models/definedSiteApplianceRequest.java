/*
 * Gson-mapped object that describes an appliance by manufacturer, year and model, together with an
 * alias, a type and a physical identifier. The nested class holds one overridden distance-per-Wh
 * figure, written under "overriddenDetailsMap".
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class definedSiteApplianceRequest {
    @Expose
    @SerializedName("manufacturer")
    String manufacturer;
    @Expose
    @SerializedName("manufacturerYear")
    Integer manufacturerYear;
    @Expose
    @SerializedName("model")
    String model;
    @Expose
    @SerializedName("alias")
    String alias;
    @Expose
    @SerializedName("overriddenDetailsMap")
    OverriddenDetailRequest overriddenDetails;
    @Expose
    @SerializedName("physicalId")
    String physicalId;
    @Expose
    @SerializedName("type")
    String type;

    /**
     * The uuid argument is stored as physicalId and details as overriddenDetails. The argument
     * order differs from the field order, so match arguments by name.
     */
    public definedSiteApplianceRequest(String manufacturer, Integer manufacturerYear, String model, String alias, String uuid, OverriddenDetailRequest details, String type) {
        this.manufacturer = manufacturer;
        this.manufacturerYear = manufacturerYear;
        this.model = model;
        this.alias = alias;
        this.overriddenDetails = details;
        this.physicalId = uuid;
        this.type = type;
    }

    public static class OverriddenDetailRequest {
        @Expose
        @SerializedName("distance_per_wh")
        Float distancePerWh;

        /**
         * The kwhPerWh argument is stored as distancePerWh and written under the JSON key
         * "distance_per_wh".
         */
        public OverriddenDetailRequest(Float kwhPerWh){
            this.distancePerWh = kwhPerWh;
        }
    }
}
