/*
 * Holds a logical layout as returned in JSON: site and zone ids, two flags, hierarchy colours, the
 * root LogicalTreeNode of the tree, and per-reporter energy. The energy sits apart from the tree,
 * in a map keyed by Long id, rather than on each node.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LogicalLayoutResponse {

    @Expose
    @SerializedName("siteId")
    private Long mSiteId;

    @Expose
    @SerializedName("zoneId")
    private Long mZoneId;

    /**
     * This and mHasPhysical are boxed, so isExpanded and getHasPhysical return null when the key
     * is absent, and unboxing them straight into a boolean would throw NullPointerException.
     */
    @Expose
    @SerializedName("expanded")
    private Boolean mIsExpanded;

    @Expose
    @SerializedName("hasPhysical")
    private Boolean mHasPhysical;

    @Expose
    @SerializedName("hierarchyColors")
    private List<String> mHierarchyColors;

    @Expose
    @SerializedName("logicalTree")
    private LogicalTreeNode mLogicalTree;

    /**
     * Gson turns the JSON object's string keys into Long keys for this map, so a key that is not a
     * number makes deserialization fail.
     */
    @Expose
    @SerializedName("reportersData")
    private Map<Long, ComponentEnergy> mReportersData;

    /* getters */
    public Boolean getHasPhysical() {
        return mHasPhysical;
    }

    public List<String> getHierarchyColors() {
        return mHierarchyColors;
    }

    public LogicalTreeNode getLogicalTree() {
        return mLogicalTree;
    }

    public Map<Long, ComponentEnergy> getReportersData() {
        return mReportersData;
    }

    public Long getSiteId() {
        return mSiteId;
    }

    public Long getZoneId() {
        return mZoneId;
    }

    public Boolean isExpanded() {
        return mIsExpanded;
    }

    /* setters */
    public void setExpanded(Boolean isExpanded) {
        mIsExpanded = isExpanded;
    }

    public void setHasPhysical(Boolean hasPhysical) {
        mHasPhysical = hasPhysical;
    }

    public void setHierarchyColors(List<String> hierarchyColors) {
        mHierarchyColors = hierarchyColors;
    }

    public void setLogicalTree(LogicalTreeNode logicalTree) {
        mLogicalTree = logicalTree;
    }

    public void setReportersData(Map<Long, ComponentEnergy> reportersData) {
        mReportersData = reportersData;
    }

    public void setSiteId(Long siteId) {
        mSiteId = siteId;
    }

    /**
     * Prints only the site id and the two flags; the zone, colours, tree and energy map are left
     * out.
     */
    @Override
    public String toString() {
        return "LogicalLayoutResponse{" +
                "mSiteId=" + mSiteId +
                ", mIsExpanded=" + mIsExpanded +
                ", mHasPhysical=" + mHasPhysical +
                '}';
    }
}
