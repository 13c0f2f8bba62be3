package com.evnelio.common.models.response;

import com.evnelio.common.models.ValidationResultEntry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Response of Publish
 * Includes a list of errors, warnings, info messages and publish status
 */

@Root(strict = false)
public class PublishResponse {

    /**
     * Every list is optional in both XML and JSON, so each getter may return null.
     */
    @ElementList(entry = "errorMessages", inline = true, required = false)
    @SerializedName("errorMessages")
    @Expose
    private List<ValidationResultEntry> errorMessages;

    @ElementList(entry = "infoMessages", inline = true, required = false)
    @SerializedName("infoMessages")
    @Expose
    private List<ValidationResultEntry> infoMessages;

    @Element(name = "publishStatus", required = false)
    @SerializedName("publishStatus")
    @Expose
    private String publishStatus;

    @ElementList(entry = "warnMessages", inline = true, required = false)
    @SerializedName("warnMessages")
    @Expose
    private List<ValidationResultEntry> warningMessages;


    public List<ValidationResultEntry> getErrorMessages() {
        return errorMessages;
    }

    public List<ValidationResultEntry> getInfoMessages() {
        return infoMessages;
    }

    /**
     * Joins the messages with one newline after each, errors first, then warnings, then info. With
     * one error and one info it gives "E\nI\n"; with no messages it gives "".
     */
    public String getLocalizedErrorDescription() {
        StringBuilder errorBuilder = new StringBuilder();
        if (getErrorMessages() != null) {
            for (ValidationResultEntry errorMessage : getErrorMessages()) {
                errorBuilder.append(errorMessage.getLocalizedMessage());
                errorBuilder.append("\n");
            }
        }
        if (getWarningMessages() != null) {
            // Warnings are added to the same text as errors even though the method is named for
            // errors.
            for (ValidationResultEntry errorMessage : getWarningMessages()) {
                errorBuilder.append(errorMessage.getLocalizedMessage());
                errorBuilder.append("\n");
            }
        }
        if (getInfoMessages() != null) {
            for (ValidationResultEntry infoMessage : getInfoMessages()) {
                errorBuilder.append(infoMessage.getLocalizedMessage());
                errorBuilder.append("\n");
            }
        }
        return errorBuilder.toString();
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public List<ValidationResultEntry> getWarningMessages() {
        return warningMessages;
    }

    private class LongValue {

        @SerializedName("value_0")
        @Expose
        Long value;
    }
}
