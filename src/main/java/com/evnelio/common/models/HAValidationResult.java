/*
 * Holds a validation outcome: a status string and three lists of HAValidationResultEntry for info,
 * warning and error messages. Gson maps it from the keys shown, and the Simple XML Root annotation
 * with strict set to false lets XML parsing skip elements that have no matching field.
 * getLocalizedErrorDescription joins the error list into one text.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class HAValidationResult {

    /**
     * Possible status values; nothing in this class checks status against them.
     */
    public static final String RESULT_PASSED = "Passed";
    public static final String RESULT_FAILED = "Failed";
    public static final String RESULT_WARNING = "Warning";

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("infoMessages")
    @Expose
    private List<HAValidationResultEntry> infoMessages;
    @SerializedName("warningMessages")
    @Expose
    private List<HAValidationResultEntry> warningMessages;
    @SerializedName("errorMessages")
    @Expose
    private List<HAValidationResultEntry> errorMessages;

    public HAValidationResult() {}

    /**
     *
     * @return
     * The errorMessages
     */
    public List<HAValidationResultEntry> getErrorMessages() {
        return errorMessages;
    }

    /**
     *
     * @return
     * The infoMessages
     */
    public List<HAValidationResultEntry> getInfoMessages() {
        return infoMessages;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @return
     * The warningMessages
     */
    public List<HAValidationResultEntry> getWarningMessages() {
        return warningMessages;
    }

    /**
     * Adds each error entry's localized message followed by a newline, so entries A and B give A,
     * newline, B, newline. A null or empty error list gives an empty string, and info and warning
     * messages are never included.
     */
    public String getLocalizedErrorDescription() {

        String error = "";
        if (this.getErrorMessages() != null) {
            for (HAValidationResultEntry res : this.getErrorMessages()) {
                error += res.getLocalizedMessage() + "\n";
            }
        }
        return error;
    }

    /**
     *
     * @param errorMessages
     * The errorMessages
     */
    public void setErrorMessages(List<HAValidationResultEntry> errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     *
     * @param infoMessages
     * The infoMessages
     */
    public void setInfoMessages(List<HAValidationResultEntry> infoMessages) {
        this.infoMessages = infoMessages;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @param warningMessages
     * The warningMessages
     */
    public void setWarningMessages(List<HAValidationResultEntry> warningMessages) {
        this.warningMessages = warningMessages;
    }
}
