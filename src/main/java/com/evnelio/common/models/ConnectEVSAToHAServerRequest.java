/*
 * Request body that carries the two serial numbers as a JSON object with keys evSerialNumber and
 * portiaSerialNumber. The constructor sets both fields once, and the class has no accessors.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConnectEVSAToHAServerRequest {
    /**
     * Only fields marked Expose are written, under the SerializedName key.
     */
    @Expose @SerializedName("evSerialNumber")
    String evSerialNumber;
    @Expose @SerializedName("portiaSerialNumber")
    String portiaSerialNumber;

    public ConnectEVSAToHAServerRequest(String evSerialNumber, String portiaSerialNumber) {
        this.evSerialNumber = evSerialNumber;
        this.portiaSerialNumber = portiaSerialNumber;
    }
}
