/*
 * Wraps the siteCurrentPowerFlow JSON object so Gson can map the top-level response. The getter
 * returns null when that key is absent.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentPowerFlowResponse {
    @Expose
    @SerializedName("siteCurrentPowerFlow")
    private SiteCurrentPowerFlow SiteCurrentPowerFlow;

    public SiteCurrentPowerFlow getSiteCurrentPowerFlow() {
        return SiteCurrentPowerFlow;
    }

    public void setSiteCurrentPowerFlow(SiteCurrentPowerFlow siteCurrentPowerFlow) {
        SiteCurrentPowerFlow = siteCurrentPowerFlow;
    }
}
