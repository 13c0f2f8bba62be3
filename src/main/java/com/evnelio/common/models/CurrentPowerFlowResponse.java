package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Wrapper matching the JSON root object that holds the site power flow.
 */
public class CurrentPowerFlowResponse {
    @Expose
    @FieldName("siteCurrentPowerFlow")
    private SiteCurrentPowerFlow SiteCurrentPowerFlow;

    public SiteCurrentPowerFlow getSiteCurrentPowerFlow() {
        return SiteCurrentPowerFlow;
    }

    public void setSiteCurrentPowerFlow(SiteCurrentPowerFlow siteCurrentPowerFlow) {
        SiteCurrentPowerFlow = siteCurrentPowerFlow;
    }
}
