package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Global properties for this app. In-app review stays enabled unless the flag is true.
 */
public class GlobalPropertiesMyEvneLio {
    @c_2("disableInAppReview")
    @a_2
    private boolean disableInAppReview = false;

    public GlobalPropertiesMyEvneLio() {

    }

    public boolean isDisableInAppReview() {
        return disableInAppReview;
    }
}
