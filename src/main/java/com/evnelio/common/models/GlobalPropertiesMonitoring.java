package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Global properties for the monitoring app. In-app review defaults to enabled when the flag is
 * absent.
 */
public class GlobalPropertiesMonitoring {
    @c_2("disableInAppReview")
    @a_2
    private boolean disableInAppReview = false;

    @c_2("myEvneLioCountries")
    @a_2
    private Country[] myEvneLioCountries;

    /**
     * May return null when no country list was received.
     */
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
