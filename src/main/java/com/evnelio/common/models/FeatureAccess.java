/*
 * Wraps a feature name so it can be compared and parcelled; the five constants hold fixed names.
 * Because equals and hashCode use only the name, any instance with the same name, such as one
 * built from JSON or a parcel, equals the matching constant and can be found in collections.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureAccess implements Parcelable {

    public static final FeatureAccess BILL_SAVING = new FeatureAccess("so-my-savings");
    public static final FeatureAccess UTILITY_RATES = new FeatureAccess("utility-rates");
    public static final FeatureAccess NEGATIVE_RATE_OPTIMIZATION = new FeatureAccess("NRO2_ENABLED");
    public static final FeatureAccess ALERTS = new FeatureAccess("so-alerts");
    public static final FeatureAccess IMPORT_EXPORT = new FeatureAccess("so-dashboard-import-export");

    @SerializedName("name")
    @Expose
    private String name;

    public FeatureAccess(){}
    public FeatureAccess(String name){
        this.name = name;
    }

    public static final Creator<FeatureAccess> CREATOR = new Creator<FeatureAccess>() {
        public FeatureAccess createFromParcel(Parcel in) {
            return new FeatureAccess(in);
        }

        public FeatureAccess[] newArray(int size) {
            return new FeatureAccess[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public String getFeature() {
        return name;
    }

    public void readFromParcel(Parcel in) {
        name = in.readString();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
    }

    /**
     * A null name hashes to -1; otherwise the String hash is used, which stays consistent with
     * equals.
     */
    public int hashCode() {
        return name != null ? name.hashCode() : -1;
    }

    public boolean equals(Object other) {
        // An instance whose own name is null equals nothing, not even another instance with a null
        // name.
        if (name == null || other == null || !(other instanceof FeatureAccess)) {
            return false;
        }

        return name.equals(((FeatureAccess) other).name);
    }

    protected FeatureAccess(Parcel in) {
        name = in.readString();
    }

}
