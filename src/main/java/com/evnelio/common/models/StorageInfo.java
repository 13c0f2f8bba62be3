package com.evnelio.common.models;

import json.Expose;
import json.FieldName;

/**
 * Battery and backup state for a site. Boxed fields are null when absent, while primitive booleans
 * default to false, so a missing capability key reads as unsupported.
 */
public class StorageInfo {

@FieldName("backupMinSOE")
@Expose
private Integer backupMinSOE;
/**
 * The JSON keys differ from the field names, so any rename must keep the FieldName value.
 */
@FieldName("portiaBackupReserveEditCapable")
@Expose
private Boolean backupReserveEdit;
@FieldName("portiaBackupReserveViewCapable")
@Expose
private Boolean backupReserveView;
@FieldName("chargingInitiator")
@Expose
private String chargingInitiator;
@FieldName("inBackupMode")
@Expose
private Boolean inBackupMode;
/**
 * Primitive: a missing key cannot be told apart from false.
 */
@FieldName("batteryProfileManualTouSupported")
@Expose
private boolean isBatteryProfileManualTouSupported;
@FieldName("batteryProfileTouAllowedByNumberOfInverter")
@Expose
private boolean isBatteryProfileTouAllowedByNumberOfInverter;
@FieldName("exportImportMeterExist")
@Expose
private boolean isExportImportMeterExist;
@FieldName("notManagedByGridServices")
@Expose
private boolean isNotManagedByGridServices;
@FieldName("previousBackupReserve")
@Expose
private Float previousBackupReserve;
@FieldName("storageFullPackEnergy")
@Expose
private Float storageFullPackEnergy;
@FieldName("storagePower")
@Expose
private Float storagePower;
@FieldName("storageRemainingEnergy")
@Expose
private Float storageRemainingEnergy;
@FieldName("touInfo")
@Expose
private TouInfo touInfo;
/**
 * Epoch-style Long; null when no user command is pending.
 */
@FieldName("userBackupReserveCommandExpiration")
@Expose
private Long userBackupReserveCommandExpiration;
@FieldName("userBackupReserveValue")
@Expose
private Float userBackupReserveValue;
@FieldName("userBatteryProfileSupported")
@Expose
private boolean userBatteryProfileSupported;
@FieldName("weatherGuardServiceConfiguration")
@Expose
private String weatherGuardServiceConfiguration;
@FieldName("weatherGuardServiceStatus")
@Expose
private String weatherGuardServiceStatus;
@FieldName("weatherGuardStartTime")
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

/**
 * Several fields, such as this one, have getters but no setters and are filled only by JSON
 * parsing.
 */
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
