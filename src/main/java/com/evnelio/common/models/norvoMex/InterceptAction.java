/*
 * Plain mutable holder that pairs a regex and an enabled flag with a list of wrapped responses; it
 * has no logic of its own.
 */
package com.evnelio.common.models.norvoMex;

import java.util.ArrayList;

public class InterceptAction {

    String regex;
    Boolean enabled;
    ArrayList<ResponseObjectWrapper> responses;

    /**
     * The list is stored by reference, not copied, so the caller and this object share it.
     */
    public InterceptAction(String regex, Boolean enabled, ArrayList<ResponseObjectWrapper> responses)
    {
        this.regex = regex;
        this.enabled = enabled;
        this.responses = responses;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getRegex() {
        return regex;
    }

    public ArrayList<ResponseObjectWrapper> getResponses() {
        return responses;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setResponses(ArrayList<ResponseObjectWrapper> responses) {
        this.responses = responses;
    }
}
