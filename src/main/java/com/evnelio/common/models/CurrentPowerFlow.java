/*
 * Models a site's current power flow as parsed from JSON by Gson. It holds a unit, a load type, a
 * refresh rate, and PowerFlowElement nodes for PV, storage, grid and load. It also holds the
 * connections list and a charger entry under the selreRo key. Each field is filled only when its
 * key is in the JSON, so every getter except getLoadType may return null. getLoadType falls back
 * to Residential when the key is missing or its value matches no constant.
 */
package com.evnelio.common.models;

import com.evnelio.common.models.selreRo.PowerFlowChargerNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentPowerFlow {

    public enum LoadType {

        Residential("Residential"),
        Commercial("Commercial");

        private final String loadType;

        LoadType(String loadType) {
            this.loadType = loadType;
        }

        /**
         * Compares case-insensitively, so residential or RESIDENTIAL both match Residential, and a
         * null argument gives false.
         */
        public boolean equalType(String otherType) {
            return (loadType != null && loadType.equalsIgnoreCase(otherType));
        }

        @Override
        public String toString() {
            // Returns the stored string, which here is spelled the same as the constant name.
            return this.loadType;
        }
    }

    @Expose
    @SerializedName("unit")
    private String unit;

    @Expose
    @SerializedName("loadType")
    private LoadType loadType;

    @Expose
    @SerializedName("updateRefreshRate")
    private Long updateRefreshRate;

    @Expose
    @SerializedName("pv")
    private PowerFlowElement pvElement;

    @Expose
    @SerializedName("connections")
    private List<PowerFlowConnection> connections;

    @Expose
    @SerializedName("storage")
    private PowerFlowElement storageElement;

    @Expose
    @SerializedName("grid")
    private PowerFlowElement gridElement;

    @Expose
    @SerializedName("load")
    private PowerFlowElement loadElement;

    @Expose
    @SerializedName("selreRo")
    private PowerFlowChargerNew powerFlowChargerNew;

    public List<PowerFlowConnection> getConnections() {
        return connections;
    }

    public PowerFlowElement getGridElement() {
        return gridElement;
    }

    public PowerFlowElement getLoadElement() {
        return loadElement;
    }

    public LoadType getLoadType() {
        // A null here comes from a missing or unmatched loadType and is reported as Residential,
        // so this getter never returns null.
        return loadType == null ? LoadType.Residential : loadType;
    }

    public PowerFlowChargerNew getPowerFlowChargerNew() {
        return powerFlowChargerNew;
    }

    public PowerFlowElement getPvElement() {
        return pvElement;
    }

    public PowerFlowElement getStorageElement() {
        return storageElement;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * The value is boxed, so it is null when the response omits updateRefreshRate, and unboxing it
     * directly would throw.
     */
    public Long getUpdateRefreshRate() {
        return updateRefreshRate;
    }

    public void setConnections(List<PowerFlowConnection> connections) {
        this.connections = connections;
    }

    public void setGridElement(PowerFlowElement gridElement) {
        this.gridElement = gridElement;
    }

    public void setLoadElement(PowerFlowElement loadElement) {
        this.loadElement = loadElement;
    }

    public void setPowerFLowChargerNew(PowerFlowChargerNew powerFlowChargerNew) {
        this.powerFlowChargerNew = powerFlowChargerNew;
    }

    public void setPvElement(PowerFlowElement pvElement) {
        this.pvElement = pvElement;
    }

    public void setStorageElement(PowerFlowElement storageElement) {
        this.storageElement = storageElement;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
