package com.evnelio.common.models.response;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.NotificationsSettingsFeature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds Notification Settings data
 */

public class NotificationsSettingsResponse extends HAValidationResult {

    /**
     * May be null when the payload has no "features" key.
     */
    @SerializedName("features")
    @Expose
    private List<NotificationsSettingsFeature> features;

    /**
     * Returns the list as held, not a copy, and possibly null.
     */
    public List<NotificationsSettingsFeature> getFeatures() {
        return features;
    }
}
