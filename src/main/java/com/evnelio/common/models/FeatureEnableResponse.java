package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

public class FeatureEnableResponse {

    @c_2("featureEnable")
    @a_2
    private boolean featureEnable;

    public boolean getFeatureEnable() {
        return featureEnable;
    }

    public void setFeatureEnable(boolean featureEnable) {
        this.featureEnable = featureEnable;
    }
}
