/*
 * Pairs an icon's URL and name, read by Gson from the iconURL and iconName keys. Both stay null
 * when the JSON lacks them.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
