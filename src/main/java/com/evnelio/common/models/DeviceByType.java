package com.evnelio.common.models;

import serialization.Expose;
import serialization.FieldName;

import java.util.List;

/**
 * Devices grouped by the type keys "BATTERY" and "POLESTAR". A list stays null when its key is
 * absent.
 */
public class DeviceByType {


    @Expose
    @FieldName("BATTERY")
    private List<Battery> batteries;

    @Expose
    @FieldName("POLESTAR")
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
