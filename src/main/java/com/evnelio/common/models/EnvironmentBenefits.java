/*
 * Gson model for environmental savings: gas emissions saved as a nested object, plus equivalents
 * in trees planted and light bulbs.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnvironmentBenefits
{

    @Expose @SerializedName("gasEmissionSaved") private EnvironmentBenefits_GasEmissionSaved gasEmissionSaved;
    /**
     * The -1 defaults remain when the JSON omits these keys, since Gson builds the object through
     * its no-arg constructor, so -1 is what a missing value reads as.
     */
    @Expose @SerializedName("treesPlanted") private float treesPlanted = -1;
    @Expose @SerializedName("lightBulbs") private float lightBulbs = -1;

    public EnvironmentBenefits_GasEmissionSaved getGasEmissionSaved()
    {
        return gasEmissionSaved;
    }

    public float getLightBulbs()
    {
        return lightBulbs;
    }

    public float getTreesPlanted()
    {
        return treesPlanted;
    }

    @SuppressWarnings("unused")
    public void setGasEmissionSaved(EnvironmentBenefits_GasEmissionSaved gasEmissionSaved)
    {
        this.gasEmissionSaved = gasEmissionSaved;
    }

    @SuppressWarnings("unused")
    public void setLightBulbs(float lightBulbs)
    {
        this.lightBulbs = lightBulbs;
    }

    @SuppressWarnings("unused")
    public void setTreesPlanted(float treesPlanted)
    {
        this.treesPlanted = treesPlanted;
    }
}
