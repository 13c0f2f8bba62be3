/*
 * Activation result parsed by gson: a status string plus lists of warning, error and info
 * messages. Status is meant to be compared against the BUSY, WARNING, PASSED and FAILED constants,
 * and getLocalizedErrorDescription flattens the error list into one display string.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ActivationResponse {

  // for status
  public static final String Busy = "BUSY";
  public static final String Warning = "WARNING";
  public static final String Passed = "PASSED";
  public static final String Failed = "FAILED";


  /**
   * Kept only in source, so this annotation has no effect at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ResponseStatus {
  }

  @Expose
  @SerializedName("status")
  private String status;

  /**
   * The three message lists stay null when the JSON omits them, so callers must check for null
   * before iterating.
   */
  @Expose
  @SerializedName("warningMessages")
  private List<Object> warningMessages = null;
  @Expose
  @SerializedName("errorMessages")
  private List<ErrorMessage> errorMessages = null;
  @Expose
  @SerializedName("infoMessages")
  private List<Object> infoMessages = null;

  public List<ErrorMessage> getErrorMessages() {
    return errorMessages;
  }

  public List<Object> getInfoMessages() {
    return infoMessages;
  }

  /**
   * Appends each error's localized message followed by a newline, e.g. errors "A" and "B" give
   * "A\nB\n"; a null or empty list gives an empty string.
   */
  public String getLocalizedErrorDescription() {
    String errroDescription = "";
    if (getErrorMessages() != null) {
      for (ErrorMessage errorMessage : getErrorMessages()) {
        errroDescription += errorMessage.getLocalizedMessage() + "\n";
      }
    }
    return errroDescription;
  }

  public String getStatus() {
    return status;
  }

  public List<Object> getWarningMessages() {
    return warningMessages;
  }

  public void setErrorMessages(List<ErrorMessage> errorMessages) {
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
