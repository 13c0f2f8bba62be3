/*
 * Holds four feature flags, three booleans and the nroCapable string, filled from JSON and passed
 * between Android components as a Parcelable. writeToParcel sets the order, and readFromParcel and
 * the Parcel constructor read fields back in that same order. Reordering one of them without the
 * others would put values into the wrong fields.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureControl implements Parcelable {

    @SerializedName("isUtilityRatesFeatureEnabled")
    @Expose
    private Boolean isUtilityRatesFeatureEnabled;

    @SerializedName("areImportFlatRatesAvailable")
    @Expose
    private Boolean areImportFlatRatesAvailable;

    @SerializedName("isBillSavingsEnabled")
    @Expose
    private Boolean isBillSavingsEnabled;

    @SerializedName("nroCapable")
    @Expose
    private String nroCapable;

    public static final Creator<FeatureControl> CREATOR = new Creator<FeatureControl>() {
        public FeatureControl createFromParcel(Parcel in) {
            return new FeatureControl(in);
        }

        public FeatureControl[] newArray(int size) {
            return new FeatureControl[size];
        }
    };

    public FeatureControl() {}

    public int describeContents() {
        return 0;
    }

    public Boolean getAreImportFlatRatesAvailable() {
        return areImportFlatRatesAvailable;
    }

    public Boolean getIsBillSavingsEnabled() {
        return isBillSavingsEnabled;
    }

    public Boolean getIsUtilityRatesFeatureEnabled() {
        return isUtilityRatesFeatureEnabled;
    }


    public String getNroCapable() {
        return nroCapable;
    }

    /**
     * Resets all four fields of an existing instance from a parcel, following the same steps as
     * the Parcel constructor.
     */
    public void readFromParcel(Parcel in) {
        isUtilityRatesFeatureEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        areImportFlatRatesAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBillSavingsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        nroCapable = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * writeValue puts a type tag before each value, so a null is written and read back as null by
     * readValue.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(isUtilityRatesFeatureEnabled);
        out.writeValue(areImportFlatRatesAvailable);
        out.writeValue(isBillSavingsEnabled);
        out.writeValue(nroCapable);
    }

    protected FeatureControl(Parcel in) {
        isUtilityRatesFeatureEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        areImportFlatRatesAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isBillSavingsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        nroCapable = (String) in.readValue(String.class.getClassLoader());
    }
}
