/*
 * Gson model that groups devices by type, with batteries and inverters each read from their own
 * JSON key.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceByType {


    @Expose
    @SerializedName("BATTERY")
    private List<Battery> batteries;

    /**
     * The inverter list is bound to a JSON key that differs from the field name, so renaming the
     * field does not affect parsing. A missing key leaves the list null.
     */
    @Expose
    @SerializedName("POLESTAR")
    private List<Inverter> inverters;

    public List<Battery> getBatteries() {
        return batteries;
    }

    public List<Inverter> getInverters() {
        return inverters;
    }

    public void setBatteries(List<Battery> batteries) {
        this.batteries = batteries;
    }

    public void setInverters(List<Inverter> inverters) {
        this.inverters = inverters;
    }
}
