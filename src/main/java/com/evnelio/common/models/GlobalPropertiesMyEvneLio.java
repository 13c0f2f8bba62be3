/*
 * Holds a single disableInAppReview flag, which stays false when the key is missing because the
 * initializer runs with the no-argument constructor.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalPropertiesMyEvneLio {
    @SerializedName("disableInAppReview")
    @Expose
    private boolean disableInAppReview = false;

    public GlobalPropertiesMyEvneLio() {

    }

    public boolean isDisableInAppReview() {
        return disableInAppReview;
    }
}
