/*
 * Describes one device: name, rated power, icon, serial number, id and a type string, and moves it
 * between Android components as a Parcelable. As a DataObject it refreshes its fields from another
 * EssentialDevice through updateObject. The parcel layout is name, rated power, icon, serial, id,
 * type, and writeToParcel, readFromParcel and the Parcel constructor all follow it.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import data.DataObject;

public class EssentialDevice implements DataObject, Parcelable{

    /**
     * Values meant for the type field; the constructor and setType accept any string, so nothing
     * ties type to these two.
     */
    public static String TYPE_EV_CHARGER = "type_ev_charger";
    public static String TYPE_SMART_DEVICE = "type_smart_device";

    private Float ratedPower;
    private String deviceId;
    private String serialNumber;
    private String deviceName;
    private String type;
    private String deviceIcon;

    public boolean isRatedPowerSet(){
        // Null and non-positive values both count as unset. Example: null, 0f and -2f give false;
        // 1.5f gives true.
        return ratedPower != null && ratedPower > 0f;
    }

    public EssentialDevice(String deviceName, Float ratedPower, String icon, String serialNumber, String deviceId, String type)
    {
        this.deviceName = deviceName;
        this.ratedPower = ratedPower;
        this.deviceIcon = icon;
        this.serialNumber = serialNumber;
        this.deviceId = deviceId;
        this.type = type;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getIcon()
    {
        return deviceIcon;
    }

    public String getName()
    {
        return deviceName;
    }

    @Override
    public String getObjectId()
    {
        return null;
    }

    public String getObjectType()
    {
        // The fully qualified class name, the same for every instance.
        return EssentialDevice.class.getName();
    }

    public Float getRatedPower()
    {
        return ratedPower;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getType()
    {
        return type;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setIcon(String icon)
    {
        this.deviceIcon = icon;
    }

    public void setName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setRatedPower(Float ratedPower)
    {
        this.ratedPower = ratedPower;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @SuppressWarnings("unused")
    @Override
    public void updateObject(DataObject dataObject)
    {
        // Any other DataObject is ignored without error; fields, nulls included, are copied by
        // reference.
        if (dataObject instanceof EssentialDevice)
        {
            EssentialDevice device = (EssentialDevice) dataObject;
            ratedPower = device.ratedPower;
            deviceName = device.deviceName;
            deviceIcon = device.deviceIcon;
            serialNumber = device.serialNumber;
            deviceId = device.deviceId;
            type = device.type;
        }
    }

    /**
     * Leaves all fields null so readFromParcel or the setters can fill them.
     */
    public EssentialDevice()
    {
    }

    // region Parcelable implementation
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads in writeToParcel's order to fill an existing instance instead of creating one through
     * CREATOR.
     */
    public void readFromParcel(Parcel source)
    {
        this.deviceName = source.readString();
        this.ratedPower = (Float) source.readValue(Float.class.getClassLoader());
        this.deviceIcon = source.readString();
        this.serialNumber = source.readString();
        this.deviceId = source.readString();
        this.type = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.deviceName);
        // writeValue, paired with readValue and the Float class loader on the reading side, keeps
        // a null rated power null across the parcel.
        dest.writeValue(this.ratedPower);
        dest.writeString(this.deviceIcon);
        dest.writeString(this.serialNumber);
        dest.writeString(this.deviceId);
        dest.writeString(this.type);
    }

    protected EssentialDevice(Parcel in)
    {
        this.deviceName = in.readString();
        this.ratedPower = (Float) in.readValue(Float.class.getClassLoader());
        this.deviceIcon = in.readString();
        this.serialNumber = in.readString();
        this.deviceId = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<EssentialDevice> CREATOR = new Parcelable.Creator<EssentialDevice>() {
        @Override
        public EssentialDevice createFromParcel(Parcel source)
        {
            return new EssentialDevice(source);
        }

        @Override
        public EssentialDevice[] newArray(int size)
        {
            return new EssentialDevice[size];
        }
    };
    // endregion
}
