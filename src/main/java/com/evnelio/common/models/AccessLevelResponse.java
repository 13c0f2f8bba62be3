/*
 * Response holder whose "accessLevel" JSON value gson maps onto an AccessLevel constant by name.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessLevelResponse {

  @Expose
  @SerializedName("accessLevel")
  public AccessLevel accountAccessLevel;

  public AccessLevel getAccessLevel() {
    return accountAccessLevel;
  }
}
