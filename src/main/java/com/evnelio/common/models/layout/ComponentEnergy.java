/*
 * Energy and colour data for one component as read from JSON: the total energy, an optional module
 * energy, two colour strings and a units string.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComponentEnergy {

    /**
     * A primitive float, so a missing energy key gives 0 rather than null, whereas the boxed
     * moduleEnergy can be null.
     */
    @Expose
    @SerializedName("energy")
    private float energy;

    /**
     * There is a getter but no setter, so only deserialization gives this a value.
     */
    @Expose
    @SerializedName("moduleEnergy")
    private Float moduleEnergy;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("groupColor")
    private String groupColor;

    @Expose
    @SerializedName("units")
    private String units;

    public String getColor() {
        return color;
    }

    public float getEnergy() {
        return energy;
    }

    public String getGroupColor() {
        return groupColor;
    }

    public Float getModuleEnergy() {
        return moduleEnergy;
    }

    public String getUnits() {
        return units;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setGroupColor(String groupColor) {
        this.groupColor = groupColor;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
