package com.evnelio.common.models;

import gc.Expose;
import gc.FieldName;

/**
 * Request body that ties a new name to a device id within a site.
 */
public class BatteryNameRequest
{
    @FieldName("deviceId")
    @Expose
    long deviceId;

    @FieldName("name")
    @Expose
    String name;

    @FieldName("siteId")
    @Expose
    long siteId;

    public BatteryNameRequest(long deviceId, String name, long siteId)
    {
        this.deviceId = deviceId;
        this.name = name;
        this.siteId = siteId;
    }

}
