/*
 * Carries a site's load-device data as Gson reads it from JSON. This covers the flat device list,
 * the chargers grouped by type in a SelreRoWrapper, feature flags, billing providers, the global
 * communication status and a refresh rate. The boxed flags are null when the JSON omits them.
 * hasChargers tests the grouped charger list. isEqualListOfDevices matches devices by serial
 * number alone. isRfIdCardsListSupported turns a string flag into a Boolean.
 */
package com.evnelio.common.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data object containing all relevant data for EV Chargers and other load devices that have been setup in site
 */
public class LoadDeviceResponse {

    /**
     * The Global communication status.
     */
    public enum GlobalCommunicationStatus {

        /**
         * Gson matches enum values against the constant names. The string kept here is what
         * getStatus, toString and equalsStatus use.
         */
        ACTIVE("ACTIVE"),

        INACTIVE("INACTIVE");

        private final String status;

        GlobalCommunicationStatus(String status) {
            this.status = status;
        }

        /**
         * Gets status.
         *
         * @return the status
         */
        public String getStatus() {
            return status;
        }

        /**
         * Compares the status, ignoring case.
         *
         * @param other the other
         * @return the boolean
         */
        public boolean equalsStatus(String other) {
            // Ignores case, so "active" matches ACTIVE. A null argument gives false.
            return (status != null) && status.equalsIgnoreCase(other);
        }

        @Override
        public String toString() {
            return this.status;
        }

    }

    /**
     * A primitive, so it reads as 0 when the JSON has no fieldLastUpdateTS.
     */
    @Expose
    @SerializedName("fieldLastUpdateTS")
    private long fieldLastUpdateTS;


    @Expose
    @SerializedName("devices")
    private List<LoadControlElement> Devices = new ArrayList<>();

    @Expose
    @SerializedName("devicesByType")
    private SelreRoWrapper devicesByType;

    @Expose
    @SerializedName("isUpdated")
    private Boolean isUpdated;

    @Expose
    @SerializedName("excessPvSupported")
    private Boolean excessPvSupported;

    @Expose
    @SerializedName("globalCommunicationStatus")
    private GlobalCommunicationStatus globalCommunicationStatus;

    @Expose
    @SerializedName("billingProviders")
    private List<BillingProvider> billingProviders;

    @Expose
    @SerializedName("essentialDevicesSupported")
    private Boolean essentialDevicesSupported;

    @Expose
    @SerializedName("updateRefreshRate")
    private Long updateRefreshRate;

    @Expose
    @SerializedName("rfIdCardsListSupported")
    private String rfIdCardsListSupported;

    /**
     * Static, so it is shared by every response, and Gson does not serialize static fields.
     */
    public static Map<String, String> icons;


    public List<BillingProvider> getBillingProviders() {
        return billingProviders;
    }

    /**
     * getter for devices
     *
     * @return list of the devices
     */
    public List<LoadControlElement> getDevices() {
        return Devices;
    }

    public SelreRoWrapper getDevicesByType() {
        return devicesByType;
    }

    public Boolean getEssentialDevicesSupported() {
        return essentialDevicesSupported;
    }

    public Boolean getExcessPvSupported() {
        return excessPvSupported;
    }

    public long getFieldLastUpdateTS() {
        return fieldLastUpdateTS;
    }

    public GlobalCommunicationStatus getGlobalCommunicationStatus() {
        return globalCommunicationStatus;
    }

    public Boolean getIsUpdated() {
        return isUpdated;
    }

    public Long getUpdateRefreshRate() {
        return updateRefreshRate;
    }

    /**
     * True only when the wrapper exists, its charger list exists, and that list has at least one
     * element.
     */
    public boolean hasChargers() {
        return getDevicesByType() != null
                && getDevicesByType().getSelreRoDevices() != null
                && !getDevicesByType().getSelreRoDevices().isEmpty();
    }

    /**
     * compare between the current and given list items
     *
     * @param newDevices list to compare
     * @return true if the lists are equals, else false
     */
    public boolean isEqualListOfDevices(List<LoadControlElement> newDevices) {
        // Sizes must match first. Then each current device counts once if any new device has the
        // same serial number; the break stops it counting twice. TextUtils.equals treats two null
        // serials as equal. Example: current [A, B] against new [B, A] gives a count of 2, so the
        // result is true. Current [A, B] against new [B, C] gives a count of 1, so the result is
        // false.
        if (getDevices().size() != newDevices.size())
            return false;
        int counter = 0;
        for (LoadControlElement curItem : getDevices()) {
            for (LoadControlElement newItem : newDevices) {
                if (TextUtils.equals(curItem.getSerialNumber(), newItem.getSerialNumber())) {
                    counter++;
                    break;
                }
            }
        }
        return counter == newDevices.size();
    }

    public Boolean isRfIdCardsListSupported() {
        // The match is case-sensitive: "TRUE" gives true, while "true", any other text, or null
        // gives false.
        return rfIdCardsListSupported != null ? rfIdCardsListSupported.equals("TRUE") : false;
    }

    /**
     * setter for devices
     *
     * @param devices list of new devices
     */

    public void setDevices(List<LoadControlElement> devices) {
        Devices = devices;
    }

    public void setDevicesByType(SelreRoWrapper devicesByType) {
        this.devicesByType = devicesByType;
    }

    public void setEssentialDevicesSupported(Boolean essentialDevicesSupported) {
        this.essentialDevicesSupported = essentialDevicesSupported;
    }

    public void setExcessPvSupported(Boolean excessPvSupported) {
        this.excessPvSupported = excessPvSupported;
    }

    public void setFieldLastUpdateTS(long fieldLastUpdateTS) {
        this.fieldLastUpdateTS = fieldLastUpdateTS;
    }

    public void setGlobalCommunicationStatus(GlobalCommunicationStatus globalCommunicationStatus) {
        this.globalCommunicationStatus = globalCommunicationStatus;
    }

    public void setIsUpdated(Boolean updated) {
        isUpdated = updated;
    }

    public void setRfIdCardsListSupported(String rfIdCardsListSupported) {
        this.rfIdCardsListSupported = rfIdCardsListSupported;
    }


}
