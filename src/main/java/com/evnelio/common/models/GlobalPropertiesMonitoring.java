/*
 * Holds a disableInAppReview flag and an array of Country entries read from the key
 * myEvneLioCountries.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalPropertiesMonitoring {
    /**
     * Defaults to false when the key is missing, because Gson runs the no-argument constructor and
     * therefore the field initializers.
     */
    @SerializedName("disableInAppReview")
    @Expose
    private boolean disableInAppReview = false;

    @SerializedName("myEvneLioCountries")
    @Expose
    private Country[] myEvneLioCountries;

    public Country[] getMyEvneLioCountries() {
        if (myEvneLioCountries == null) return null;
        return myEvneLioCountries;
    }

    public GlobalPropertiesMonitoring() {

    }

    public boolean isDisableInAppReview() {
        return disableInAppReview;
    }
}
