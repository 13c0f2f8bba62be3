/*
 * Holds the list of SelreRoElement entries read from the EV_CHARGER key and finds one by serial
 * number.
 */
package com.evnelio.common.models;

import com.evnelio.common.models.selreRo.SelreRoElement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelreRoWrapper {

    @SerializedName("EV_CHARGER")
    @Expose
    private List<SelreRoElement> selreRoDevices;

    /**
     * Walks the list in order and returns the first element whose serial number equals the
     * argument; returns null when the list is null, empty or has no match.
     */
    public SelreRoElement getSelreRoBySerial(String serialNumber) {
        if (selreRoDevices != null && !selreRoDevices.isEmpty()) {
            for (SelreRoElement selreRoElement : selreRoDevices) {
                if (serialNumber.equals(selreRoElement.getSerialNumber())) {
                    return selreRoElement;
                }
            }
        }

        return null;
    }

    public List<SelreRoElement> getSelreRoDevices() {
        return selreRoDevices;
    }

    public void setSelreRoDevices(List<SelreRoElement> selreRoDevices) {
        this.selreRoDevices = selreRoDevices;
    }
}
