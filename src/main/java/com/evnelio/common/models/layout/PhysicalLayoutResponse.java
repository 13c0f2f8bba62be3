/*
 * Root of a physical layout response: the site and zone ids, default dimension settings for the
 * site, and the lists of inverters and module groups placed on it.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhysicalLayoutResponse {

    /**
     * The JSON key is fieldId, while the field and its accessors call it the site id.
     */
    @Expose
    @SerializedName("fieldId")
    private Long mSiteId;

    @Expose
    @SerializedName("zoneId")
    private Long mZoneId;

    @Expose
    @SerializedName("siteDimensions")
    private SiteDefaultDimensionResponse mSiteDefaultDimension;

    /**
     * Both lists start empty, so a response without inverters or groups gives empty lists rather
     * than null, unless the JSON holds an explicit null.
     */
    @Expose
    @SerializedName("inverters")
    private List<PhysicalInverterResponse> mInverters = new ArrayList<>();

    @Expose
    @SerializedName("groups")
    private List<PhysicalGroupResponse> mGroups = new ArrayList<>();

    /* getters */
    public List<PhysicalGroupResponse> getGroups() {
        return mGroups;
    }

    public List<PhysicalInverterResponse> getInverters() {
        return mInverters;
    }

    public SiteDefaultDimensionResponse getSiteDefaultDimension() {
        return mSiteDefaultDimension;
    }

    public Long getSiteId() {
        return mSiteId;
    }

    public Long getZoneId() {
        return mZoneId;
    }

    /* setters */
    public void setSiteDefaultDimension(SiteDefaultDimensionResponse siteDefaultDimension) {
        mSiteDefaultDimension = siteDefaultDimension;
    }

    public void setSiteId(Long siteId) {
        mSiteId = siteId;
    }
}
