/*
 * Gson request body that pairs a backup reserve value with a duration in hours; both are boxed, so
 * either may be null.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackupReserveRequest {

  @Expose
  @SerializedName("backupReserve")
  Float backupReserve;

  @Expose
  @SerializedName("backupReserveDurationInHours")
  Integer backupReserveDurationInHours;

  /**
   * Stores both arguments unchanged, with no range check on the reserve or the duration.
   */
  public BackupReserveRequest(Float reserve, Integer reserveDurationInHours) {
    this.backupReserve = reserve;
    this.backupReserveDurationInHours = reserveDurationInHours;
  }
}
