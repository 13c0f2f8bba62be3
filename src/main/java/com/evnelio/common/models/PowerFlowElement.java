/*
 * Describes one node of a power flow: its status text, current power, charge level, time left and
 * two flags. Gson fills it from JSON through the exposed fields, or it is rebuilt from an Android
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * any field that is added or moved must change in both places together. The nested enums give the
 * status labels and connection names that callers match case-insensitively.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PowerFlowElement implements Parcelable {
    public static final Creator<PowerFlowElement> CREATOR = new ParcelCreator();
    @Expose
    @SerializedName("chargeLevel")
    private float chargeLevel;
    @Expose
    @SerializedName("critical")
    private boolean critical;
    /**
     * Stays -1.0f unless JSON, a parcel or the setter supplies a value; Gson keeps this
     * initializer because the class has a no-arg constructor.
     */
    @Expose
    @SerializedName("currentPower")
    private float currentPower = -1.0f;
    @Expose
    @SerializedName("houseBackup")
    private boolean houseBackup;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Like currentPower, stays -1 until a value is supplied.
     */
    @Expose
    @SerializedName("timeLeft")
    private int timeLeft = -1;

    /**
     * Lets Android rebuild single instances and arrays of them from a Parcel through CREATOR.
     */
    static class ParcelCreator implements Creator<PowerFlowElement> {
        ParcelCreator() {
        }

        public PowerFlowElement createFromParcel(Parcel source) {
            return new PowerFlowElement(source);
        }

        public PowerFlowElement[] newArray(int size) {
            return new PowerFlowElement[size];
        }
    }

    public PowerFlowElement() {
    }

    protected PowerFlowElement(Parcel in) {
        this.status = in.readString();
        this.currentPower = in.readFloat();
        this.chargeLevel = in.readFloat();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        this.critical = in.readByte() != (byte) 0;
        this.timeLeft = in.readInt();
        this.houseBackup = in.readByte() != (byte) 0;
    }

    public float getChargeLevel() {
        return this.chargeLevel;
    }

    public boolean getCritical() {
        return this.critical;
    }

    public float getCurrentPower() {
        return this.currentPower;
    }

    public boolean getHouseBackup() {
        return this.houseBackup;
    }

    public String getStatus() {
        return this.status;
    }

    public int getTimeLeft() {
        return this.timeLeft;
    }

    public void setChargeLevel(float chargeLevel) {
        this.chargeLevel = chargeLevel;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public void setCurrentPower(float currentPower) {
        this.currentPower = currentPower;
    }

    public void setHouseBackup(boolean houseBackup) {
        this.houseBackup = houseBackup;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A null status is written and read back as null through writeString and readString.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeFloat(this.currentPower);
        dest.writeFloat(this.chargeLevel);
        dest.writeByte(this.critical ? (byte) 1 : (byte) 0);
        dest.writeInt(this.timeLeft);
        dest.writeByte(this.houseBackup ? (byte) 1 : (byte) 0);
    }

    public enum PowerWidgetStatus {
        STATUS_IDLE("Idle"),
        STATUS_ACTIVE("Active"),
        STATUS_DISABLED("Disabled"),
        STATUS_INACTIVE("Inactive"),
        STATUS_STORAGE_CHARGING("Charging"),
        STATUS_STORAGE_DISCHARGING("Discharging");

        private final String status;

        private PowerWidgetStatus(String status) {
            this.status = status;
        }

        /**
         * Compares ignoring case, so "charging" matches STATUS_STORAGE_CHARGING; a null argument
         * gives false.
         */
        public boolean equalsStatus(String otherStatus) {
            return this.status != null && this.status.equalsIgnoreCase(otherStatus);
        }

        public String toString() {
            return this.status;
        }
    }

    public enum PowerFlowConnectionType {
        LOAD_HOME("LOAD_HOME"),
        LOAD_STORAGE("LOAD_STORAGE"),
        LOAD_GRID("LOAD_GRID"),
        GRID_LOAD("GRID_LOAD"),
        EV_LOAD("EV_LOAD"),
        STORAGE_LOAD("STORAGE_LOAD"),
        PV_STORAGE("PV_STORAGE"),
        PV_LOAD("PV_LOAD");

        private final String elementType;

        private PowerFlowConnectionType(String elementType) {
            this.elementType = elementType;
        }

        /**
         * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
         * static type is String; the match ignores case, so "pv_load" matches PV_LOAD.
         */
        public boolean equals(String otherType) {
            return this.elementType != null && this.elementType.equalsIgnoreCase(otherType);
        }

        public String toString() {
            return this.elementType;
        }
    }
}
