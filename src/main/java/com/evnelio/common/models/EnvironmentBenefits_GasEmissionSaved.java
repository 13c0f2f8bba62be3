/*
 * Gson model of saved CO2, SO2 and NOx amounts sharing one units string; the constructor takes
 * units first, then co2, so2 and nox, and only co2 and units have getters.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnvironmentBenefits_GasEmissionSaved
{

    @Expose @SerializedName("co2") private float co2;
    @Expose @SerializedName("so2") private float so2;
    @Expose @SerializedName("nox") private float nox;
    @Expose @SerializedName("units") private String units;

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
