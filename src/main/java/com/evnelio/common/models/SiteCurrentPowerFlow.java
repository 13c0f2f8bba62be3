/*
 * Holds a snapshot of a site's power flow as Gson parses it. It has one PowerFlowElement each for
 * the grid, load, PV and storage keys, a PowerFlowCharger, the connections list, a unit string, a
 * load type and a refresh rate. Apart from the load type, the getters return the parsed values
 * unchanged, so any key missing from the JSON reads back as null.
 */
package com.evnelio.common.models;

import com.evnelio.common.models.selreRo.PowerFlowCharger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SiteCurrentPowerFlow {
    @Expose
    @SerializedName("GRID")
    private PowerFlowElement gridElement;

    @Expose
    @SerializedName("LOAD")
    private PowerFlowElement loadElement;

	@Expose
	@SerializedName("SELRERO")
	private PowerFlowCharger powerFLowCharger;

    @Expose
    @SerializedName("connections")
    private List<PowerFlowConnection> connections;

    @Expose
    @SerializedName("PV")
    private PowerFlowElement pvElement;

    @Expose
    @SerializedName("STORAGE")
    private PowerFlowElement storageElement;

    @Expose
    @SerializedName("unit")
    private String unit;

    @Expose
    @SerializedName("loadType")
    private LoadType loadType;

    /**
     * A boxed Long, so an absent value stays null; like loadType it has no setter and only
     * deserialisation fills it.
     */
    @Expose
    @SerializedName("updateRefreshRate")
    private Long updateRefreshRate;

    public List<PowerFlowConnection> getConnections() {
        return connections;
    }

    public PowerFlowElement getGridElement() {
        return gridElement;
    }

    public PowerFlowElement getLoadElement() {
        return loadElement;
    }

    /**
     * Falls back to Residential when the JSON has no loadType, so this getter never returns null.
     */
    public LoadType getLoadType() {
        return loadType == null ? LoadType.Residential : loadType;
    }

	public PowerFlowCharger getPowerFlowCharger() {
		return powerFLowCharger;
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

	public void setPowerFLowCharger(PowerFlowCharger powerFLowCharger) {
		this.powerFLowCharger = powerFLowCharger;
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

    /**
     * With no annotations on the constants, Gson matches them by name, so the JSON value must read
     * exactly Residential or Commercial.
     */
    public enum LoadType {
        Residential("Residential"),
        Commercial("Commercial");

        private final String loadType;

        private LoadType(String loadType){
            this.loadType = loadType;
        }

        /**
         * Case-insensitive check against the stored label: Commercial.equalType("COMMERCIAL") is
         * true, and a null argument gives false.
         */
        public boolean equalType(String otherLoadType){
            return loadType != null && loadType.equalsIgnoreCase(otherLoadType);
        }

        @Override
        public String toString(){
            return loadType;
        }
    }
}
