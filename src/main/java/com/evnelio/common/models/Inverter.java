/*
 * Holds an inverter's status and identity as read through Gson, plus a name and a battery list
 * that carry no @Expose mark. Identity and serial number live in the private nested InfoInverter
 * and are reached only through its static accessors. So getName, getSerialNumber and
 * setSerialNumber all act on info's serialNumber, and getObjectId acts on its deviceId.
 * updateObject refreshes an instance from another Inverter by taking over its references.
 */
package com.evnelio.common.models;

import data.DataObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Inverter implements Serializable, DataObject {

    @Expose
    @SerializedName("deviceStatus")
    private String deviceStatus;

    @Expose
    @SerializedName("connectedDevices")
    private List<Long> connectedDevices = null;

    @Expose
    @SerializedName("communicationStatus")
    private String communicationStatus;

    @Expose
    @SerializedName("lastCommunicationTime")
    private Long lastCommunicationTime;

    @Expose
    @SerializedName("info")
    private InfoInverter info;

    private String name;

    private List<Battery> batteries;

    public Inverter(String name, List<Battery> batteries) {
        this.name = name;
        this.batteries = batteries;
    }

    /**
     * Copies communicationStatus, lastCommunicationTime, connectedDevices and info by reference.
     * deviceStatus, name and batteries start null.
     */
    public Inverter(Inverter inverter) {
        this.communicationStatus = inverter.communicationStatus;
        this.lastCommunicationTime = inverter.lastCommunicationTime;
        this.connectedDevices = inverter.connectedDevices;
        this.info = inverter.info;
    }

    public Inverter(String name) {
        this.name = name;
    }

    public List<Battery> getBatteries() {
        return batteries;
    }

    public String getCommunicationStatus() {
        return communicationStatus;
    }

    public List<Long> getConnectedDevices() {
        return connectedDevices;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public InfoInverter getInfo() {
        return info;
    }

    public Long getLastCommunicationTime() {
        return lastCommunicationTime;
    }

    /**
     * Reads the serial number from info, not the name field.
     */
    public String getName() {
        return InfoInverter.getSerialNumberOf(info);
    }

    /**
     * Returns info's deviceId as text, so 42 becomes "42". It returns an empty string when info or
     * its deviceId is absent.
     */
    @Override
    public String getObjectId() {
        if (info != null && InfoInverter.getDeviceIdOf(info) != null) {
            return String.valueOf(InfoInverter.getDeviceIdOf(info));
        }
        return "";
    }

    public String getObjectType() {
        return null;
    }

    public String getSerialNumber() {
        return InfoInverter.getSerialNumberOf(info);
    }

    public void setBatteries(List<Battery> batteries) {
        this.batteries = batteries;
    }

    public void setCommunicationStatus(String communicationStatus) {
        this.communicationStatus = communicationStatus;
    }

    public void setConnectedDevices(List<Long> connectedDevices) {
        this.connectedDevices = connectedDevices;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setInfo(InfoInverter info) {
        this.info = info;
    }

    public void setLastCommunicationTime(Long lastCommunicationTime) {
        this.lastCommunicationTime = lastCommunicationTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes into the existing info object and does not create one.
     */
    public void setSerialNumber(String serialNumber) {
        InfoInverter.setSerialNumberOf(info,serialNumber);
    }

    /**
     * Private, so outside code reaches deviceId and serialNumber only through Inverter's methods;
     * the static helpers take the instance explicitly.
     */
    private static class InfoInverter implements Serializable {
        @Expose
        @SerializedName("deviceId")
        private Long deviceId;

        @Expose
        @SerializedName("serialNumber")
        private String serialNumber;

        static Long getDeviceIdOf(InfoInverter info) {
            return info.deviceId;
        }

        static String getSerialNumberOf(InfoInverter info) {
            return info.serialNumber;
        }

        static void setSerialNumberOf(InfoInverter info, String serialNumber) {
            info.serialNumber = serialNumber;
        }

        /**
         * The reporter id accessors read and write the same deviceId field that getDeviceIdOf
         * returns.
         */
        public void setReporterId(Long deviceId) {
            this.deviceId = deviceId;
        }

        public Long getReporterId() {
            return deviceId;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }
    }

    /**
     * Replaces every field, including name and batteries, with the other object's references, so
     * the lists and info become shared. Arguments that are not an Inverter are ignored.
     */
    @Override
    public void updateObject(DataObject storedObject) {
        if (storedObject instanceof Inverter) {
            Inverter newInfo = (Inverter) storedObject;
            this.communicationStatus = newInfo.communicationStatus;
            this.lastCommunicationTime = newInfo.lastCommunicationTime;
            this.deviceStatus = newInfo.deviceStatus;
            this.connectedDevices = newInfo.connectedDevices;
            this.info = newInfo.info;
            this.name = newInfo.name;
            this.batteries = newInfo.batteries;
        }
    }
}
