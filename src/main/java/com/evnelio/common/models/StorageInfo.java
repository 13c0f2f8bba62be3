/*
 * Carries battery storage state from a Gson-parsed response: charge energies, power, backup
 * reserve settings, time-of-use info and weather guard status. Boxed fields come back null when
 * their key is missing, while the five primitive boolean fields come back false, so a missing
 * capability flag looks the same as an explicit false. Only seven fields have setters, and the
 * rest are set only by deserialization.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorageInfo {

/**
 * An Integer, so a missing key gives null, not 0.
 */
@SerializedName("backupMinSOE")
@Expose
private Integer backupMinSOE;
/**
 * The JSON keys differ from the field names, so any rename must keep the SerializedName value.
 */
@SerializedName("portiaBackupReserveEditCapable")
@Expose
private Boolean backupReserveEdit;
/**
 * Follows the same JSON-key rule as backupReserveEdit: the key carries a prefix that the field
 * name drops.
 */
@SerializedName("portiaBackupReserveViewCapable")
@Expose
private Boolean backupReserveView;
@SerializedName("chargingInitiator")
@Expose
private String chargingInitiator;
@SerializedName("inBackupMode")
@Expose
private Boolean inBackupMode;
/**
 * A primitive boolean, so a missing key or a JSON null leaves false, indistinguishable from an
 * explicit false.
 */
@SerializedName("batteryProfileManualTouSupported")
@Expose
private boolean isBatteryProfileManualTouSupported;
@SerializedName("batteryProfileTouAllowedByNumberOfInverter")
@Expose
private boolean isBatteryProfileTouAllowedByNumberOfInverter;
@SerializedName("exportImportMeterExist")
@Expose
private boolean isExportImportMeterExist;
@SerializedName("notManagedByGridServices")
@Expose
private boolean isNotManagedByGridServices;
@SerializedName("previousBackupReserve")
@Expose
private Float previousBackupReserve;
/**
 * storageFullPackEnergy and storageRemainingEnergy are separate boxed Floats, and no ratio between
 * them is computed here. Either may be null, so any fill fraction built from them must check both
 * first.
 */
@SerializedName("storageFullPackEnergy")
@Expose
private Float storageFullPackEnergy;
@SerializedName("storagePower")
@Expose
private Float storagePower;
@SerializedName("storageRemainingEnergy")
@Expose
private Float storageRemainingEnergy;
@SerializedName("touInfo")
@Expose
private TouInfo touInfo;
/**
 * A boxed Long that is null when the response sends no expiration.
 */
@SerializedName("userBackupReserveCommandExpiration")
@Expose
private Long userBackupReserveCommandExpiration;
@SerializedName("userBackupReserveValue")
@Expose
private Float userBackupReserveValue;
@SerializedName("userBatteryProfileSupported")
@Expose
private boolean userBatteryProfileSupported;
@SerializedName("weatherGuardServiceConfiguration")
@Expose
private String weatherGuardServiceConfiguration;
@SerializedName("weatherGuardServiceStatus")
@Expose
private String weatherGuardServiceStatus;
/**
 * A boxed Long that is null when no start time is sent, so check it before unboxing.
 */
@SerializedName("weatherGuardStartTime")
@Expose
private Long weatherGuardStartTime;

public Integer getBackupMinSOE() {
return backupMinSOE;
}

public Boolean getBackupReserveEdit() {
return backupReserveEdit;
}

public Boolean getBackupReserveView() {
return backupReserveView;
}

public String getChargingInitiator() {
return chargingInitiator;
}

public Boolean getInBackupMode() {
return inBackupMode;
}

public boolean getIsBatteryProfileManualTouSupported() {
return isBatteryProfileManualTouSupported;
}

public boolean getIsBatteryProfileTouAllowedByNumberOfInverter() {
return isBatteryProfileTouAllowedByNumberOfInverter;
}

public boolean getIsExportImportMeterExist() {
return isExportImportMeterExist;
}

public boolean getIsNotManagedByGridServices() {
return isNotManagedByGridServices;
}

public Float getPreviousBackupReserve() {
return previousBackupReserve;
}

public Float getStorageFullPackEnergy() {
return storageFullPackEnergy;
}

public Float getStoragePower() {
return storagePower;
}

public Float getStorageRemainingEnergy() {
return storageRemainingEnergy;
}

public TouInfo getTouInfo() {
return touInfo;
}

public Long getUserBackupReserveCommandExpiration() {
return userBackupReserveCommandExpiration;
}

public Float getUserBackupReserveValue() {
return userBackupReserveValue;
}

public boolean getUserBatteryProfileSupported() {
return userBatteryProfileSupported;
}

public String getWeatherGuardServiceConfiguration() {
return weatherGuardServiceConfiguration;
}

public String getWeatherGuardServiceStatus() {
return weatherGuardServiceStatus;
}

public Long getWeatherGuardStartTime() {
return weatherGuardStartTime;
}

/**
 * Setters accept null, which returns the field to the same state as a missing JSON key.
 */
public void setBackupMinSOE(Integer backupMinSOE) {
this.backupMinSOE = backupMinSOE;
}

public void setBackupReserveEdit(Boolean backupReserveEdit) {
this.backupReserveEdit = backupReserveEdit;
}

public void setBackupReserveView(Boolean backupReserveView) {
this.backupReserveView = backupReserveView;
}

public void setInBackupMode(Boolean inBackupMode) {
this.inBackupMode = inBackupMode;
}

public void setStorageFullPackEnergy(Float storageFullPackEnergy) {
this.storageFullPackEnergy = storageFullPackEnergy;
}

public void setStorageRemainingEnergy(Float storageRemainingEnergy) {
this.storageRemainingEnergy = storageRemainingEnergy;
}

public void setUserBackupReserveValue(Float userBackupReserveValue) {
this.userBackupReserveValue = userBackupReserveValue;
}

}
