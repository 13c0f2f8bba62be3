/*
 * Records the outcome of a remote operation on a load device: the requested action, its status,
 * and an error code and description, all read by Gson. equals compares the three strings with
 * TextUtils.equals, which treats two nulls as equal, and compares the code through DisplayUtils.
 * status has no setter, so it gets a value only from deserialization.
 */
package com.evnelio.common.models;

import android.text.TextUtils;

import com.evnelio.common.utils.DisplayUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoadRemoteOpInfo implements Serializable {

    /**
     * Named name here, but it holds the JSON requestedAction value, which getName and setName
     * expose.
     */
    @Expose
    @SerializedName("requestedAction")
    private String name;

    @Expose
    @SerializedName("errorDescription")
    private String errorDescription;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("errorCode")
    private Integer errorCode;

    @Override
    public boolean equals(final Object obj) {
        if (obj == null){
            return false;
        }
        final LoadRemoteOpInfo other = (LoadRemoteOpInfo) obj;
        // Every one of the four fields must match. For example, the same action and status with a
        // different errorCode gives false.
        return TextUtils.equals(this.getName(), other.getName()) &&
                TextUtils.equals(this.getErrorDescription(), other.getErrorDescription()) &&
                TextUtils.equals(this.getStatus(), other.getStatus()) &&
                DisplayUtils.objectsEqual(this.getErrorCode(), other.getErrorCode());
    }

    /**
     * Getters and setter
     */

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setName(String name) {
        this.name = name;
    }

}
