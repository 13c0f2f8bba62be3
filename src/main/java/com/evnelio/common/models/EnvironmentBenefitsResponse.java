package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Wrapper matching the JSON object that holds envBenefits.
 */
public class EnvironmentBenefitsResponse
{

    @Expose @FieldName("envBenefits") private EnvironmentBenefits envBenefits;

    public EnvironmentBenefits getEnvBenefits()
    {
        return envBenefits;
    }

    public void setEnvBenefits(EnvironmentBenefits envBenefits)
    {
        this.envBenefits = envBenefits;
    }
}
