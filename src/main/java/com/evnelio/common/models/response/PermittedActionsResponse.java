package com.evnelio.common.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Receives list of permitted actions
 */
public class PermittedActionsResponse {

    /**
     * Bound to the JSON key "ArrayList", so the field name alone does not decide the mapping.
     */
    @SerializedName("ArrayList")
    @Expose
    private ArrayList<String> permittedActions;

    /**
     * Null when that key is absent.
     */
    public ArrayList<String> getPermittedActions() {
        return permittedActions;
    }


}
