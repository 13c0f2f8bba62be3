/*
 * Gson-mapped object that refers to an appliance by applianceId, with an alias, a type, a site
 * appliance UUID, a physical id and optional overridden details. Its nested class has the same
 * field as the one in definedSiteApplianceRequest but is a separate type.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class siteApplianceRequest {
    @Expose
    @SerializedName("alias")
    String alias;
    @Expose
    @SerializedName("applianceId")
    String applianceId;
    @Expose
    @SerializedName("type")
    String type;
    @Expose
    @SerializedName("overriddenDetailsMap")
    OverriddenDetailRequest overriddenDetails;

    @Expose
    @SerializedName("siteApplianceUUID")
    String siteApplianceUUID;
    @Expose
    @SerializedName("physicalId")
    String physicalId;

    /**
     * Each argument is stored in the field of matching position; phisicalId goes into physicalId.
     */
    public siteApplianceRequest(String alias, String applianceId, String type, OverriddenDetailRequest overriddenDetails,String siteApplianceUUID, String phisicalId) {
        this.alias = alias;
        this.applianceId = applianceId;
        this.type = type;
        this.overriddenDetails = overriddenDetails;
        this.siteApplianceUUID = siteApplianceUUID;
        this.physicalId = phisicalId;
    }

    public static class OverriddenDetailRequest {
        @Expose
        @SerializedName("distance_per_wh")
        Float distancePerWh;

        /**
         * Holds the distance-per-Wh override that is written under "distance_per_wh".
         */
        public OverriddenDetailRequest(Float distancePerWh){
            this.distancePerWh = distancePerWh;
        }
    }
}
