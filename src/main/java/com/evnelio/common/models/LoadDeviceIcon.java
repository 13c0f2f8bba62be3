package com.evnelio.common.models;

import gc.Expose;
import gc.SerializedName;

/**
 * Icon entry with a name and a URL, read from JSON.
 */
public class LoadDeviceIcon {

    @Expose
    @SerializedName("iconURL")
    private String Url;

    @Expose
    @SerializedName("iconName")
    private String name;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return Url;
    }


}
