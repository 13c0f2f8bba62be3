package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Environmental benefit figures parsed from JSON.
 */
public class EnvironmentBenefits
{

    @Expose @FieldName("gasEmissionSaved") private EnvironmentBenefits_GasEmissionSaved gasEmissionSaved;
    /**
     * -1 marks a value absent from the response, since JSON can leave the field unset.
     */
    @Expose @FieldName("treesPlanted") private float treesPlanted = -1;
    @Expose @FieldName("lightBulbs") private float lightBulbs = -1;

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
