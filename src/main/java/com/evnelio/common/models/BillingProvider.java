/*
 * Gson maps only the uuid from each load devices entry, and by default it skips the entry's other
 * JSON fields.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A billing provider the load devices response lists, known by its uuid.
 */
public class BillingProvider {

    @Expose
    @SerializedName("uuid")
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
