/*
 * Names a site capability by a feature string, with CELLULAR_TO_WIFI as a predefined instance. Two
 * features are equal when their names match, so a feature parsed from JSON can be compared with
 * the constant.
 */
package com.evnelio.common.models;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteFeature {
    public static final SiteFeature CELLULAR_TO_WIFI = new SiteFeature("cellularToWifi");

    @Expose
    @SerializedName("featureName")
    private String featureName;

    public SiteFeature(){

    }

    protected SiteFeature(Parcel in) {
        featureName = in.readString();
    }


    public SiteFeature(String feature){
        featureName = feature;
    }

    @Override
    public boolean equals(Object o){
        // A null name makes equals false, even against the same instance.
        return featureName != null
                && o != null
                && o instanceof SiteFeature
                && featureName.equals(((SiteFeature) o).featureName);
    }

    @Override
    public int hashCode() {
        return featureName != null ? featureName.hashCode() : -1;
    }
}
