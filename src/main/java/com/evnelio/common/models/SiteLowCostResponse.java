/*
 * Holds a layout and a power view that Gson fills from the "layout" and "powerView" keys; each
 * getter returns null when its key is absent.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteLowCostResponse {

    @Expose
    @SerializedName("layout")
    private LowCostLayout layout;

    @Expose
    @SerializedName("powerView")
    private LowCostPowerView powerView;

    public LowCostLayout getLowCostLayout() {
        return layout;
    }

    public LowCostPowerView getLowCostPowerView() {
        return powerView;
    }
}
