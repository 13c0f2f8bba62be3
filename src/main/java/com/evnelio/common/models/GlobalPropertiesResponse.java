/*
 * Top of the global properties tree: the apps key leads to GlobalPropertiesApps, which holds the
 * per-app sections.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalPropertiesResponse {
    @SerializedName("apps")
    @Expose
    private GlobalPropertiesApps apps;

    public GlobalPropertiesResponse() {

    }

    public GlobalPropertiesApps getApps() {
        return apps;
    }
}
