/*
 * Gson-parsed array of allowed device numbers read from "allowedDevices".
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllowedDevicesResponse {

  @Expose
  @SerializedName("allowedDevices")
  private int[] allowedDevices;


  /**
   * Gives the array itself, so a caller's changes alter this object; null when the JSON had no
   * such field.
   */
  public int[] getAllowedDevices() {
    return allowedDevices;
  }

  public void setAllowedDevices(int[] allowedDevices) {
    this.allowedDevices = allowedDevices;
  }

}
