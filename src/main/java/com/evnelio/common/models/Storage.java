/*
 * Receives one storage status response through Gson, with the nested device grouping, the storage
 * details and the message lists as separate fields. Every field is a boxed type or a reference, so
 * a key absent from the JSON leaves null rather than 0 or false. Callers therefore need null
 * checks before unboxing.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Storage {

@SerializedName("devicesByType")
@Expose
private DeviceByType devicesByType;
/**
 * Starts null rather than empty and stays null when the key is missing. With element type Object,
 * Gson fills each entry with its generic form, such as a map for a JSON object or a Double for a
 * number.
 */
@SerializedName("errorMessages")
@Expose
private List<Object> errorMessages = null;
/**
 * A boxed Long that is null when absent, so unboxing a missing timestamp throws
 * NullPointerException.
 */
@SerializedName("fieldLastUpdateTS")
@Expose
private Long fieldLastUpdateTS;
@SerializedName("globalCommunicationStatus")
@Expose
private String globalCommunicationStatus;
@SerializedName("httpStatus")
@Expose
private Integer httpStatus;
@SerializedName("infoMessages")
@Expose
private List<Object> infoMessages = null;
@SerializedName("isUpdated")
@Expose
private Boolean isUpdated;
@SerializedName("status")
@Expose
private String status;
@SerializedName("storageInfo")
@Expose
private StorageInfo storageInfo;
/**
 * Null when the response omits it; no default refresh rate is applied here.
 */
@SerializedName("updateRefreshRate")
@Expose
private Integer updateRefreshRate;
@SerializedName("warningMessages")
@Expose
private List<Object> warningMessages = null;

public DeviceByType getDevicesByType() {
return devicesByType;
}

public List<Object> getErrorMessages() {
return errorMessages;
}

public Long getFieldLastUpdateTS() {
return fieldLastUpdateTS;
}

public String getGlobalCommunicationStatus() {
return globalCommunicationStatus;
}

public Integer getHttpStatus() {
return httpStatus;
}

public List<Object> getInfoMessages() {
return infoMessages;
}

/**
 * Returns the Boolean itself, which can be null. Using it directly in an if statement unboxes it
 * and throws when the key was missing.
 */
public Boolean getIsUpdated() {
return isUpdated;
}

public String getStatus() {
return status;
}

public StorageInfo getStorageInfo() {
return storageInfo;
}

public Integer getUpdateRefreshRate() {
return updateRefreshRate;
}

public List<Object> getWarningMessages() {
return warningMessages;
}

public void setDevicesByType(DeviceByType devicesByType) {
this.devicesByType = devicesByType;
}

public void setErrorMessages(List<Object> errorMessages) {
this.errorMessages = errorMessages;
}

public void setFieldLastUpdateTS(Long fieldLastUpdateTS) {
this.fieldLastUpdateTS = fieldLastUpdateTS;
}

public void setGlobalCommunicationStatus(String globalCommunicationStatus) {
this.globalCommunicationStatus = globalCommunicationStatus;
}

public void setHttpStatus(Integer httpStatus) {
this.httpStatus = httpStatus;
}

public void setInfoMessages(List<Object> infoMessages) {
this.infoMessages = infoMessages;
}

public void setIsUpdated(Boolean isUpdated) {
this.isUpdated = isUpdated;
}

public void setStatus(String status) {
this.status = status;
}

public void setStorageInfo(StorageInfo storageInfo) {
this.storageInfo = storageInfo;
}

public void setUpdateRefreshRate(Integer updateRefreshRate) {
this.updateRefreshRate = updateRefreshRate;
}

public void setWarningMessages(List<Object> warningMessages) {
this.warningMessages = warningMessages;
}

}
