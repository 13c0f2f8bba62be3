package com.evnelio.common.models.layout;

import serialization.Expose;
import serialization.FieldName;

import java.util.ArrayList;
import java.util.List;

/**
 * Physical layout of a site: inverter positions, module groups and default dimensions.
 */
public class PhysicalLayoutResponse {

    /**
     * The response key is fieldId, stored and exposed here as the site id.
     */
    @Expose
    @FieldName("fieldId")
    private Long mSiteId;

    @Expose
    @FieldName("zoneId")
    private Long mZoneId;

    @Expose
    @FieldName("siteDimensions")
    private SiteDefaultDimensionResponse mSiteDefaultDimension;

    /**
     * Inverters and groups default to empty lists, so their getters return non-null when the
     * response leaves them out.
     */
    @Expose
    @FieldName("inverters")
    private List<PhysicalInverterResponse> mInverters = new ArrayList<>();

    @Expose
    @FieldName("groups")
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
