/*
 * Maps a single JSON boolean, featureEnable; a missing key leaves it false, the primitive default.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeatureEnableResponse {

    @SerializedName("featureEnable")
    @Expose
    private boolean featureEnable;

    public boolean getFeatureEnable() {
        return featureEnable;
    }

    public void setFeatureEnable(boolean featureEnable) {
        this.featureEnable = featureEnable;
    }
}
