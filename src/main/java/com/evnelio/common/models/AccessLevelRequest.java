/*
 * Request body for gson with a fixed user type and an upper-cased access level.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessLevelRequest {
  @Expose
  @SerializedName("userType")
  private String userType;

  @Expose
  @SerializedName("accessLevel")
  public String accessLevel;

  public AccessLevelRequest(final String accessLevel) {
    this.userType = "INSTALLER";
    // Upper-cases the argument, so "view" is sent as "VIEW"; a null argument throws
    // NullPointerException.
    this.accessLevel = accessLevel.toUpperCase();
  }

  public String getAccessLevel() {
    return accessLevel;
  }

}
