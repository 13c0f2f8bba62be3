package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Gas emission savings in the given units. Only co2 and units have getters.
 */
public class EnvironmentBenefits_GasEmissionSaved
{

    @Expose @FieldName("co2") private float co2;
    @Expose @FieldName("so2") private float so2;
    @Expose @FieldName("nox") private float nox;
    @Expose @FieldName("units") private String units;

    public EnvironmentBenefits_GasEmissionSaved(String units, float co2, float so2, float nox)
    {
        this.units = units;
        this.co2 = co2;
        this.so2 = so2;
        this.nox = nox;
    }

    public float getCo2()
    {
        return co2;
    }

    public String getUnits()
    {
        return units;
    }
}
