package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Top-level global properties response. apps may be null.
 */
public class GlobalPropertiesResponse {
    @c_2("apps")
    @a_2
    private GlobalPropertiesApps apps;

    public GlobalPropertiesResponse() {

    }

    public GlobalPropertiesApps getApps() {
        return apps;
    }
}
