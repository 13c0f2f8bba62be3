/*
 * Builds a request body of mode, level and duration for Gson; the fields are set only by the
 * constructors.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoadActivationStateRequestBody {
    @Expose
    @SerializedName("duration")
    private Integer duration;

    @Expose
    @SerializedName("level")
    private Integer level;

    @Expose
    @SerializedName("mode")
    private String mode;

    public LoadActivationStateRequestBody(String mode, Integer level, Integer duration) {
        this.duration = duration;
        this.level = level;
        this.mode = mode;
    }

    /**
     * Leaves mode null, which Gson's default settings omit from the JSON.
     */
    public LoadActivationStateRequestBody(Integer level, Integer duration) {
        this.duration = duration;
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public String getMode() {
        return mode;
    }
}
