/*
 * Holds one action entry as Gson reads it from JSON, with each field bound by @SerializedName to
 * the key of the same name; the accessors only store and return values, with no checks.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionOpModel {

    @SerializedName("actionOp")
    @Expose
    private String actionOp;
    @SerializedName("actionText")
    @Expose
    private ActionText actionText;
    /**
     * Boxed, so a JSON object without primaryOp leaves this null rather than false, and callers
     * must allow for null.
     */
    @SerializedName("primaryOp")
    @Expose
    private Boolean primaryOp;

    public String getActionOp() {
        return actionOp;
    }

    public void setActionOp(String actionOp) {
        this.actionOp = actionOp;
    }

    public ActionText getActionText() {
        return actionText;
    }

    public void setActionText(ActionText actionText) {
        this.actionText = actionText;
    }

    public Boolean getPrimaryOp() {
        return primaryOp;
    }

    public void setPrimaryOp(Boolean primaryOp) {
        this.primaryOp = primaryOp;
    }

}
