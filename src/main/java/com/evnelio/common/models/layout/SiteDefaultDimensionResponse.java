/*
 * Site-wide defaults as read from JSON: a map of DimensionResponse values keyed by string, and the
 * horizontal and vertical spacing between groups.
 */
package com.evnelio.common.models.layout;

import com.evnelio.common.models.map.DimensionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SiteDefaultDimensionResponse {
    /**
     * Null unless the dimensionMap key is present in the JSON.
     */
    @Expose
    @SerializedName("dimensionMap")
    private Map<String, DimensionResponse> mDimensionMap = null;

    /**
     * The keys hSpacing and vSpacing are read here as group spacing; PhysicalGroupResponse reads
     * the same key names into its own spacing fields.
     */
    @Expose
    @SerializedName("hSpacing")
    private double mGroupHorizontalSpacing;

    @Expose
    @SerializedName("vSpacing")
    private double mGroupVerticalSpacing;

    /* getters */
    public double getGroupHorizontalSpacing() {
        return mGroupHorizontalSpacing;
    }

    public double getGroupVerticalSpacing() {
        return mGroupVerticalSpacing;
    }

    /* setters */
    public void setGroupHorizontalSpacing(double groupHorizontalSpacing) {
        mGroupHorizontalSpacing = groupHorizontalSpacing;
    }

    public void setGroupVerticalSpacing(double groupVerticalSpacing) {
        mGroupVerticalSpacing = groupVerticalSpacing;
    }
}
