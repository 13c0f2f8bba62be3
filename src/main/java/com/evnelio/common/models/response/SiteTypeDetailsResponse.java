/*
 * Describes what a site has, namely storage, consumption and grid, smart devices and EV chargers,
 * together with its minimum app versions and link type, as filled from JSON by Gson. The getters
 * turn missing values into false, an empty string or WIFI, so callers never see null.
 * getHasExportImport joins two of the flags with a feature toggle. The parcel carries the four
 * flags and the connectivity value in a fixed order, which the constructor and readFromParcel read
 * back the same way.
 */
package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import features.FeatureToggles;

public class SiteTypeDetailsResponse implements Parcelable {

    /**
     * Boxed Booleans stay null when the JSON has no such key, and the getters read null as false.
     */
    @Expose
    @SerializedName("hasStorage")
    private Boolean hasStorage;

    @Expose
    @SerializedName("hasConsumptionAndGrid")
    private Boolean hasConsumptionAndGrid;

    @Expose
    @SerializedName("hasSmartDevices")
    private Boolean hasSmartDevices;

    @Expose
    @SerializedName("hasEVChargers")
    private Boolean hasEVChargers;

    /**
     * Kept as raw strings. Their getters return an empty string for null.
     */
    @Expose
    @SerializedName("minRecommendedVersion")
    private String minRecommendedVersion;

    @Expose
    @SerializedName("minBlockingVersion")
    private String minBlockingVersion;

    /**
     * Gson maps this by constant name, and a value it does not know becomes null, which
     * getConnectivity reports as WIFI.
     */
    @Expose
    @SerializedName("connectivity")
    private ConnectivityType connectivity;

    public SiteTypeDetailsResponse() {
    }

    public Boolean getHasEVChargers() {
        return hasEVChargers != null ? hasEVChargers : false;
    }

    public Boolean getHasStorage() {
        return hasStorage != null ? hasStorage : false;
    }

    public Boolean getHasConsumptionAndGrid() {
        return hasConsumptionAndGrid != null ? hasConsumptionAndGrid : false;
    }

    public Boolean getHasSmartDevices() {
        return hasSmartDevices != null ? hasSmartDevices : false ;
    }

    /**
     * True only when the toggle is on and the site has both consumption and grid and storage. The
     * && stops at the toggle when it is off.
     */
    public Boolean getHasExportImport() {
        return FeatureToggles.getInstance().isEnabled()
                && getHasConsumptionAndGrid()
                && getHasStorage();
    }

    public String getMinRecommendedVersion() {
        return minRecommendedVersion == null ? "" : minRecommendedVersion;
    }

    public String getMinBlockingVersion() {
        return minBlockingVersion == null ? "" : minBlockingVersion;
    }

    public ConnectivityType getConnectivity() {
        return connectivity == null ? ConnectivityType.WIFI : connectivity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue records a type tag with each value, so a null flag or null connectivity stays
     * null after reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.hasStorage);
        dest.writeValue(this.hasConsumptionAndGrid);
        dest.writeValue(this.hasSmartDevices);
        dest.writeValue(this.hasEVChargers);
        dest.writeValue(this.connectivity);
    }

    /**
     * Must read in the same order as writeToParcel, like the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.hasStorage = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.hasConsumptionAndGrid = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.hasSmartDevices = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.hasEVChargers = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.connectivity = (ConnectivityType) source.readValue(ConnectivityType.class.getClassLoader());
    }

    protected SiteTypeDetailsResponse(Parcel in) {
        this.hasStorage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasConsumptionAndGrid = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasSmartDevices = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hasEVChargers = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.connectivity = (ConnectivityType) in.readValue(ConnectivityType.class.getClassLoader());
    }

    public static final Creator<SiteTypeDetailsResponse> CREATOR = new Creator<SiteTypeDetailsResponse>() {
        @Override
        public SiteTypeDetailsResponse createFromParcel(Parcel source) {
            return new SiteTypeDetailsResponse(source);
        }

        @Override
        public SiteTypeDetailsResponse[] newArray(int size) {
            return new SiteTypeDetailsResponse[size];
        }
    };

    /**
     * Each constant's type string is spelled the same as its name, and toString returns that
     * string.
     */
    public enum ConnectivityType{
        WIFI("WIFI"),
        CELLULAR("CELLULAR"),
        ETHERNET("ETHERNET"),
        ZIGBEE("ZIGBEE"),
        RS485("RS485"),
        RS232("RS232"),
        OTHER("OTHER");

        private final String type;

        ConnectivityType(String type) {
            this.type = type;
        }

        /**
         * Case-insensitive, so "wifi" matches WIFI. A null argument gives false.
         */
        public boolean equalType(String otherType){
            return (type != null && type.equalsIgnoreCase(otherType));
        }

        @Override
        public String toString(){
            return type;
        }
    }
}
