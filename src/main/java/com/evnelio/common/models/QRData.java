/*
 * Holds the fields read from a device QR code: network name and password, serial and part numbers,
 * product and auth type, and an activation string. Gson fills it through the exposed fields, it is
 * Serializable, and it can be copied or reset to its defaults. getSpffHash hands the activation
 * string to QrUtils.decodeBase64Hash and returns that result.
 */
package com.evnelio.common.models;

import com.evnelio.common.utils.QrUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QRData implements Serializable {
    @Expose
    @SerializedName("activationStr")
    private String activationStr = "";
    @Expose
    @SerializedName("authType")
    private String authType = "";
    @Expose
    @SerializedName("partNumber")
    private String partNumber = "";
    @Expose
    @SerializedName("password")
    private String password = "";
    /**
     * The only field that defaults to null rather than ""; clear restores the same split, so a
     * cleared object matches a new one.
     */
    @Expose
    @SerializedName("productType")
    private String productType = null;
    @Expose
    @SerializedName("serialNumber")
    private String serialNumber = "";
    @Expose
    @SerializedName("ssid")
    private String ssid = "";

    public QRData() {
    }

    /**
     * Copies every field from other; a null other leaves the defaults, giving the same state as
     * the no-arg constructor. Strings are immutable, so sharing the references is enough.
     */
    public QRData(QRData other) {
        if (other != null) {
            this.ssid = other.ssid;
            this.serialNumber = other.serialNumber;
            this.partNumber = other.partNumber;
            this.password = other.password;
            this.authType = other.authType;
            this.productType = other.productType;
            this.activationStr = other.activationStr;
        }
    }

    public void clear() {
        this.ssid = "";
        this.serialNumber = "";
        this.partNumber = "";
        this.password = "";
        this.authType = "";
        this.productType = null;
        this.activationStr = "";
    }

    public String getActivationString() {
        return this.activationStr;
    }

    public String getAuthType() {
        return this.authType;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    public String getPassword() {
        return this.password;
    }

    public String getProductType() {
        return this.productType;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public byte[] getSpffHash() {
        return QrUtils.decodeBase64Hash(this.activationStr);
    }

    public String getSsid() {
        return this.ssid;
    }

    /**
     * The setter names differ from the field names: setActivation sets activationStr and setSSID
     * sets ssid.
     */
    public void setActivation(String activation) {
        this.activationStr = activation;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String toString() {
        return "QRData{serialNumber='" + this.serialNumber + '\'' + ", ssid='" + this.ssid + '\'' + ", password='" + this.password + '\'' + ", partNumber='" + this.partNumber + '\'' + ", activationStr='" + this.activationStr + '\'' + ", productType='" + this.productType + '\'' + ", authType='" + this.authType + '\'' + '}';
    }
}
