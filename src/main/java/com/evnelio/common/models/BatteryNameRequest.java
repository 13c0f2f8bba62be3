/*
 * Request body that pairs a battery's device id and its site id with a new name, which Gson
 * serializes under the deviceId, name and siteId keys.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatteryNameRequest
{
    @SerializedName("deviceId")
    @Expose
    long deviceId;

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("siteId")
    @Expose
    long siteId;

    public BatteryNameRequest(long deviceId, String name, long siteId)
    {
        this.deviceId = deviceId;
        this.name = name;
        this.siteId = siteId;
    }

}
