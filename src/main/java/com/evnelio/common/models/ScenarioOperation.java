/*
 * Holds one device action within a scenario: a device id, a mode string, an integer level and an
 * optional duration. Gson maps it from JSON, and it travels between Android components as a
 * Parcelable. copy produces an independent instance with the same four values, which Scenario.copy
 * relies on for its deep copy.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScenarioOperation implements Parcelable {
    @Expose
    @SerializedName("deviceId")
    private long deviceId;
    @Expose
    @SerializedName("mode")
    private String mode;
    @Expose
    @SerializedName("level")
    private int level;
    /**
     * A boxed Integer, so a missing duration stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("duration")
    private Integer duration;

    public ScenarioOperation() {
    }

    /**
     * Values are copied directly; duration is an immutable Integer, so sharing the reference is
     * enough.
     */
    public ScenarioOperation copy(){
        ScenarioOperation result = new ScenarioOperation();
        result.setDeviceId(deviceId);
        result.setDuration(duration);
        result.setMode(mode);
        result.setLevel(level);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public Integer getDuration() {
        return duration;
    }

    public int getLevel() {
        return level;
    }

    public String getMode() {
        return mode;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.deviceId);
        dest.writeString(this.mode);
        dest.writeInt(this.level);
        // writeValue records the value's type, so a null duration survives the parcel; it must
        // stay fourth to match the constructor's read order.
        dest.writeValue(this.duration);
    }

    protected ScenarioOperation(Parcel in) {
        this.deviceId = in.readLong();
        this.mode = in.readString();
        this.level = in.readInt();
        // readValue gives back null when null was written, and the cast accepts it.
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ScenarioOperation> CREATOR = new Creator<ScenarioOperation>() {
        @Override
        public ScenarioOperation createFromParcel(Parcel source) {
            return new ScenarioOperation(source);
        }

        @Override
        public ScenarioOperation[] newArray(int size) {
            return new ScenarioOperation[size];
        }
    };
}
