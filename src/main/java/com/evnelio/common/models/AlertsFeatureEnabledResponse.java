/*
 * Gson-parsed flag telling whether the alerts feature is enabled.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertsFeatureEnabledResponse {

  @Expose
  @SerializedName("isEnabled")
  private Boolean isEnabled;

  public boolean isEnabled() {
    // A missing or null isEnabled value reads as false.
    return this.isEnabled != null ? isEnabled.booleanValue() : false;
  }
}
