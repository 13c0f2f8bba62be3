package com.evnelio.common.models.response;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.Scenario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScenariosResponse extends HAValidationResult {

    @SerializedName("scenarios")
    @Expose
    private ArrayList<Scenario> scenarios;

    public ArrayList<Scenario> getScenarios() {
        return scenarios;
    }

}
