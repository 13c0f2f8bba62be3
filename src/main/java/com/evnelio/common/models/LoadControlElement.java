/*
 * Models one controllable load device as read from JSON through Gson, and implements DataObject so
 * callers can refresh and compare instances. Identity rests on reporterId alone: equals, hashCode
 * and getObjectId derive from it, and updateObject copies every other field from a fresher copy
 * while leaving reporterId in place. Change detection is split: isEqualState compares display
 * fields and triggers, while isEqualPowerUsage compares only the active power meter. Names and
 * icons come from two places: updateConfigToModel copies them from the nested config, and a
 * HEAT_PUMP type overrides both in the getters.
 */
package com.evnelio.common.models;

import android.text.TextUtils;

import data.DataObject;

import localization.TranslationManager;

import com.evnelio.common.utils.DisplayUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoadControlElement implements Serializable, DataObject {

    @Expose
    @SerializedName("deviceStatus")
    private String deviceActiveStatus;

    @Expose
    @SerializedName("excessPVConfiguration")
    private LoadDeviceExcessPVConfiguration deviceExcessPVConfiguration;

    @Expose
    @SerializedName("iconName")
    private String iconName;

    @Expose
    @SerializedName("name")
    private String deviceName;

    @Expose
    @SerializedName("manufacturer")
    private String manufacturer;

    @Expose
    @SerializedName("model")
    private String model;

    /**
     * Defaults to false, so a payload without isScenarioSupported reads as unsupported.
     */
    @Expose
    @SerializedName("isScenarioSupported")
    private boolean isScenarioSupported = false;

    @Expose
    @SerializedName("macAddress")
    private String macAddress;

    @Expose
    @SerializedName("swVersion")
    private String swVersion;

    /**
     * Starts as an empty list so that isEqualListOfTriggers can call size() on a fresh instance.
     * setDeviceTriggers or updateObject can still replace it with null.
     */
    @Expose
    @SerializedName("deviceTriggers")
    private List<LoadDeviceTrigger> deviceTriggers = new ArrayList<>();

    /**
     * Maps each constant to the lowercase text it matches, and equalType ignores case. For
     * example, RELAY.equalType("Relay") is true, and LEVEL_CTRL matches "level", not "level_ctrl".
     */
    public enum DeviceType {
        UNDEFINED("undefined"),
        RELAY("relay"),
        SOCKET("socket"),
        LEVEL_CTRL("level");

        private final String type;

        DeviceType(String type) {
            this.type = type;
        }

        public boolean equalType(String otherName) {
            // (otherName == null) check is not needed because equalsIgnoreCase(null) returns false
            return (type != null) && type.equalsIgnoreCase(otherName);
        }

        /**
         * Returns the wire text, not the constant name, so RELAY prints as relay.
         */
        @Override
        public String toString() {
            return this.type;
        }
    }

    /**
     * Held as a raw String, not as a DeviceType. getDeviceName and getIconName compare it with
     * HEAT_PUMP, which has no DeviceType constant.
     */
    @Expose
    @SerializedName("type")
    private String deviceType;

    @Expose
    @SerializedName("subtype")
    private String deviceSubtype;

    /**
     * The only key for identity in equals, hashCode and getObjectId.
     */
    @Expose
    @SerializedName("reporterId")
    private Long reporterId;

    /**
     * STATUS
     * The status of the device
     */
    @Expose
    @SerializedName("status")
    private DeviceStatus status = new DeviceStatus();
    
    /**
     * Starts non-null, but setConfig and updateObject can store null, which is why isRatedPowerSet
     * and updateConfigToModel check for it.
     */
    @Expose
    @SerializedName("config")
    private LoadDeviceConfig config = new LoadDeviceConfig();
    
    @Expose
    @SerializedName("remoteOpInfo")
    private LoadRemoteOpInfo remoteOpInfo;

    @Expose
    @SerializedName("serialNumber")
    private String serialNumber;

    /**
     * Primitive, so it reads 0 when the payload has no lastUpdated.
     */
    @Expose
    @SerializedName("lastUpdated")
    private long lastUpdated;

    /**
     * A boxed Float so it can be absent from the payload; getTotalEnergy returns it unboxed.
     */
    @Expose
    @SerializedName("totalEnergy")
    private Float totalEnergy;

    /**
     * Two elements are equal when they are the same class and share a reporterId, whatever their
     * other fields hold; content changes are detected by isEqualState instead.
     */
    @Override
    public boolean equals(Object otherObject) {

        if (this == otherObject) {
            return true;
        }

        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }

        LoadControlElement that = (LoadControlElement) otherObject;

        return reporterId.equals(that.reporterId);

    }

    public LoadDeviceConfig getConfig() {
        return config;
    }

    public String getDeviceActiveStatus() {
        return deviceActiveStatus;
    }

    public LoadDeviceExcessPVConfiguration getDeviceExcessPVConfiguration() {
        return deviceExcessPVConfiguration;
    }

    /**
     * For a HEAT_PUMP type this returns the translated heat pump title instead of deviceName, so a
     * stored name is hidden for those devices.
     */
    public String getDeviceName() {
        if (getDeviceType() != null && "HEAT_PUMP".equals(getDeviceType())) {
            return TranslationManager.getInstance().translate("API_MyEvneLio_Heat_Pump_List_Title__MAX_30");
        }
        return deviceName;
    }

    public String getDeviceSubtype() {
        return deviceSubtype;
    }

    public List<LoadDeviceTrigger> getDeviceTriggers() {
        return deviceTriggers;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the fixed icon name HEAT_PUMP for heat pump devices, and the stored iconName
     * otherwise.
     */
    public String getIconName() {
        if (getDeviceType() != null && "HEAT_PUMP".equals(getDeviceType())) {
            return "HEAT_PUMP";
        }
        return iconName;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * String concatenation turns the boxed id into text, so 1024 becomes "1024" and a missing id
     * becomes "null".
     */
    public String getObjectId() {
        return getReporterId() + "";
    }

    /**
     * Uses the fully qualified runtime class name, so a subclass reports its own name.
     */
    public String getObjectType() {
        return this.getClass().getName();
    }

    public LoadRemoteOpInfo getRemoteOpInfo() {
        return remoteOpInfo;
    }

    public Long getReporterId() {
        return reporterId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public float getTotalEnergy() {
        return totalEnergy;
    }

    /**
     * Hashes reporterId only, matching equals, so elements keyed by device can live in hash sets
     * and maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(reporterId);
    }

    /**
     * Checks sizes first, so lists of 2 and 3 triggers return false at once. It then compares
     * position by position, so the same triggers in another order count as different unless the
     * swapped entries compare equal.
     */
    public boolean isEqualListOfTriggers(List<LoadDeviceTrigger> listOfTriggers) {

        if (getDeviceTriggers().size() != listOfTriggers.size()) {
            return false;
        }

        for (int i = 0; i < getDeviceTriggers().size(); i++) {
            if (!DisplayUtils.objectsEqual(getDeviceTriggers().get(i), listOfTriggers.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false for a null argument, and true when both statuses are null or both active power
     * meters are null. Otherwise it defers to DisplayUtils.objectsEqual on the two meters.
     */
    public boolean isEqualPowerUsage(LoadControlElement l2) {
        if (l2 == null) {
            return false;
        }

        if ( ((l2.getStatus() == null) && (getStatus() == null))
           ||
            ((l2.getStatus().getActivePowerMeter() == null) && (getStatus().getActivePowerMeter() == null))
        ) {
            // statuses are with no content, or with empty power
            return true;
        }
        return DisplayUtils.objectsEqual(l2.getStatus().getActivePowerMeter(), getStatus().getActivePowerMeter());
    }

    /**
     * Goes through the getters, so two heat pumps with different stored names and icons still
     * match on those fields. config, totalEnergy, lastUpdated, serialNumber, manufacturer, model
     * and reporterId are not compared.
     */
    public boolean isEqualState(LoadControlElement l2) {
        if (l2 == null) {
            return false;
        }
        return TextUtils.equals(l2.getIconName(), getIconName())
                && TextUtils.equals(l2.getDeviceName(), getDeviceName())
                && TextUtils.equals(l2.getDeviceActiveStatus(), getDeviceActiveStatus())
                && DisplayUtils.objectsEqual(l2.getRemoteOpInfo(), getRemoteOpInfo())
                && DisplayUtils.objectsEqual(l2.getStatus(), getStatus())
                && DisplayUtils.objectsEqual(l2.getDeviceExcessPVConfiguration(), getDeviceExcessPVConfiguration())
                && isEqualListOfTriggers(l2.getDeviceTriggers());
    }

    /**
     * True only when a config exists and its rated power is above zero.
     */
    public boolean isRatedPowerSet() {
        return getConfig() != null && getConfig().isRatedPowerSet();
    }

    public boolean isScenarioSupported() {
        return isScenarioSupported;
    }

    public void setConfig(LoadDeviceConfig config) {
        this.config = config;
    }

    public void setDeviceActiveStatus(String deviceActiveStatus) {
        this.deviceActiveStatus = deviceActiveStatus;
    }

    public void setDeviceExcessPVConfiguration(LoadDeviceExcessPVConfiguration deviceExcessPVConfiguration) {
        this.deviceExcessPVConfiguration = deviceExcessPVConfiguration;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSubtype(String deviceSubtype) {
        this.deviceSubtype = deviceSubtype;
    }

    public void setDeviceTriggers(List<LoadDeviceTrigger> deviceTriggers) {
        this.deviceTriggers = deviceTriggers;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRemoteOpInfo(LoadRemoteOpInfo remoteOpInfo) {
        this.remoteOpInfo = remoteOpInfo;
    }

    public void setReporterId(Long reporterId) {
        this.reporterId = reporterId;
    }

    public void setScenarioSupported(boolean scenarioSupported) {
        isScenarioSupported = scenarioSupported;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    /**
     * Boxes the primitive and delegates, so both overloads write the same field.
     */
    public void setTotalEnergy(float totalEnergy) {
        setTotalEnergy(Float.valueOf(totalEnergy));
    }

    public void setTotalEnergy(Float totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    /**
     * Copies the name and icon from config into the top-level fields, overwriting them even with
     * null, and does nothing when config is null. getDeviceName and getIconName still apply their
     * HEAT_PUMP override afterwards.
     */
    public void updateConfigToModel() {
        if (getConfig() == null) {
            return;
        }

        setDeviceName(getConfig().getDeviceName());
        setIconName(getConfig().getIconName());
    }

    /**
     * Takes every field from source by reference, including the lists and nested objects, so both
     * instances share them afterwards. reporterId is not copied, which keeps equals and hashCode
     * unchanged. Sources that are not a LoadControlElement are ignored.
     */
    public void updateObject(DataObject source) {
        if (source instanceof LoadControlElement) {
            LoadControlElement srcObject = (LoadControlElement) source;
            this.serialNumber = srcObject.serialNumber;
            this.deviceActiveStatus = srcObject.deviceActiveStatus;
            this.iconName = srcObject.iconName;
            this.deviceName = srcObject.deviceName;
            this.manufacturer = srcObject.manufacturer;
            this.model = srcObject.model;
            this.macAddress = srcObject.macAddress;
            this.swVersion = srcObject.swVersion;
            this.deviceType = srcObject.deviceType;
            this.deviceSubtype = srcObject.deviceSubtype;
            this.lastUpdated = srcObject.lastUpdated;
            this.totalEnergy = srcObject.totalEnergy;
            this.status = srcObject.status;
            this.config = srcObject.config;
            this.remoteOpInfo = srcObject.remoteOpInfo;
            this.deviceTriggers = srcObject.deviceTriggers;
            this.deviceExcessPVConfiguration = srcObject.deviceExcessPVConfiguration;
            this.isScenarioSupported = srcObject.isScenarioSupported;
        }
    }
}
