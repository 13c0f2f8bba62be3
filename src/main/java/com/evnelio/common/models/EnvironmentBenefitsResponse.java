/*
 * Gson wrapper whose only content is the EnvironmentBenefits object under the "envBenefits" key;
 * the getter returns null when that key is absent.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnvironmentBenefitsResponse
{

    @Expose @SerializedName("envBenefits") private EnvironmentBenefits envBenefits;

    public EnvironmentBenefits getEnvBenefits()
    {
        return envBenefits;
    }

    public void setEnvBenefits(EnvironmentBenefits envBenefits)
    {
        this.envBenefits = envBenefits;
    }
}
