/*
 * Holds a validation outcome: a status string plus info, warning and error messages. Gson maps it
 * from JSON, and it is marked for non-strict Simple XML parsing. The second constructor copies an
 * HAValidationResult, turning info entries into translated strings and warnings and errors into
 * ValidationResultEntry objects. getLocalizedErrorDescription then joins the translated text of
 * the error entries.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ValidationResult {

    /**
     * Known status strings. The status field is stored as given and is not checked against them
     * here.
     */
    public static final String RESULT_PASSED = "Passed";
    public static final String RESULT_WARNING = "Warning";
    public static final String RESULT_FAILED = "Failed";

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("infoMessages")
    private List<String> infoMessages;

    @Expose
    @SerializedName("warningMessages")
    private List<ValidationResultEntry> warningMessages;

    @Expose
    @SerializedName("errorMessages")
    private List<ValidationResultEntry> errorMessages;

    public ValidationResult() {

    }

    /**
     * A null source leaves every field null, the same as the empty constructor. Each list is
     * created only when the source has one, so a missing list stays null rather than becoming
     * empty.
     */
    public ValidationResult(HAValidationResult result) {
        if (result == null)
            return;

        status = result.getStatus();

        if (result.getInfoMessages() != null) {
            infoMessages = new ArrayList<>();
            for (HAValidationResultEntry haInfoMessage : result.getInfoMessages()) {
                // Info messages are translated once, here. Warning and error entries keep their
                // key and params and are translated only when getLocalizedMessage is called.
                infoMessages.add(haInfoMessage.getLocalizedMessage());
            }
        }

        if (result.getWarningMessages() != null) {
            warningMessages = new ArrayList<>();
            for (HAValidationResultEntry haWarningMessage : result.getWarningMessages()) {
                warningMessages.add(new ValidationResultEntry(haWarningMessage));
            }
        }

        if (result.getErrorMessages() != null) {
            errorMessages = new ArrayList<>();
            for (HAValidationResultEntry haErrorMessage : result.getErrorMessages()) {
                errorMessages.add(new ValidationResultEntry(haErrorMessage));
            }
        }
    }

    public List<ValidationResultEntry> getErrorMessages() {
        return errorMessages;
    }

    public List<String> getInfoMessages() {
        return infoMessages;
    }

    /**
     * Appends each error entry's translated text followed by a newline. For example, two errors
     * that translate to A and B give "A\nB\n". With no error list the result is an empty string.
     */
    public String getLocalizedErrorDescription(){
       String localizedErrorDesc = "";
        if (this.getErrorMessages() != null ){
            for (ValidationResultEntry vre :  this.getErrorMessages()) {
                localizedErrorDesc+= vre.getLocalizedMessage() + "\n";
            }
        }
        return localizedErrorDesc;
    }

    public String getStatus() {
        return status;
    }

    public List<ValidationResultEntry> getWarningMessages() {
        return warningMessages;
    }

    public void setErrorMessages(List<ValidationResultEntry> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public void setInfoMessages(List<String> infoMessages) {
        this.infoMessages = infoMessages;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWarningMessages(List<ValidationResultEntry> warningMessages) {
        this.warningMessages = warningMessages;
    }
}
