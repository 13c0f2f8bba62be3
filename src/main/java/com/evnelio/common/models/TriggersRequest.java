/*
 * Wraps a list of LoadDeviceTrigger objects so that Gson writes them as a JSON object with one
 * "triggers" key.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TriggersRequest {

    @Expose
    @SerializedName("triggers")
    List<LoadDeviceTrigger> triggers;

    /**
     * Stores the caller's list reference, so later changes to that list show up in what is
     * serialized.
     */
    public TriggersRequest(List<LoadDeviceTrigger> triggers) {
        this.triggers = triggers;
    }

    public List<LoadDeviceTrigger> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<LoadDeviceTrigger> triggers) {
        this.triggers = triggers;
    }
}
