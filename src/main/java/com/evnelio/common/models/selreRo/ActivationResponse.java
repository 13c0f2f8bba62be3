/*
 * Models the reply to an activation request as Gson parses it: a status string plus three lists of
 * messages. The status can be compared with the four string constants declared at the top. The
 * nested annotation has no members and is kept only in source, so it has no effect at run time.
 */
package com.evnelio.common.models.selreRo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ActivationResponse {

    //API
    public static final String Warning = "WARNING";
    public static final String Busy = "BUSY";
    public static final String Failed = "FAILED";
    public static final String Passed = "PASSED";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseStatus {
    }

    @SerializedName("warningMessages")
    @Expose
    private List<Object> warningMessages = null;
    @SerializedName("errorMessages")
    @Expose
    private List<Object> errorMessages = null;
    @SerializedName("infoMessages")
    @Expose
    private List<Object> infoMessages = null;
    @SerializedName("status")
    @Expose
    private String status;

    public List<Object> getErrorMessages() {
        return errorMessages;
    }

    public List<Object> getInfoMessages() {
        return infoMessages;
    }

    public String getStatus() {
        return status;
    }

    public List<Object> getWarningMessages() {
        return warningMessages;
    }

    public void setErrorMessages(List<Object> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setInfoMessages(List<Object> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarningMessages(List<Object> warningMessages) {
        this.warningMessages = warningMessages;
    }

}
