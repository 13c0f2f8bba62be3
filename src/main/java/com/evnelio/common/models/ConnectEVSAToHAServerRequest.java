package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Request body pairing an EV charger serial with a second device serial.
 */
public class ConnectEVSAToHAServerRequest {
    /**
     * Only fields marked Expose are written, under the FieldName key.
     */
    @Expose @FieldName("evSerialNumber")
    String evSerialNumber;
    @Expose @FieldName("portiaSerialNumber")
    String portiaSerialNumber;

    public ConnectEVSAToHAServerRequest(String evSerialNumber, String portiaSerialNumber) {
        this.evSerialNumber = evSerialNumber;
        this.portiaSerialNumber = portiaSerialNumber;
    }
}
