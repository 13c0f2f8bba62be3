/*
 * Describes one solar field: id, status, name, peak power, an image item name, field type, an
 * Address, a LocationJson, an installation date and three more strings including SelreRo. Gson
 * fills it from the listed keys. The Parcelable code writes and reads the twelve fields in one
 * matching order and nests the address and location through their own Parcelable code.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SolarFieldNew implements Parcelable
{
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("peakPower")
    private Float peakPower;
    @Expose
    @SerializedName("imageItemName")
    private String imageItemName;
    @Expose
    @SerializedName("fieldType")
    private String fieldType;
    /**
     * This Address is separate from location.getWhereabouts(); the two are parsed and parcelled
     * independently, and nothing keeps them in step.
     */
    @Expose
    @SerializedName("address")
    private Address address;
    @Expose
    @SerializedName("location")
    private LocationJson location;
    /**
     * This is the only primitive field, so an absent JSON key leaves 0 rather than null, and 0 is
     * the only sign that the date is absent.
     */
    @Expose
    @SerializedName("installationDate")
    private long installationDate;
    @Expose
    @SerializedName("smartEnergy")
    private String smartEnergy;
    /**
     * JSON keys are case sensitive, so "SelreRo" has to match the payload exactly.
     */
    @Expose
    @SerializedName("SelreRo")
    private String SelreRo;
    @Expose
    @SerializedName("houseBackup")
    private String houseBackup;

    public SolarFieldNew()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Address getAddress()
    {
        return address;
    }

    public String getSelreRo()
    {
        return SelreRo;
    }

    public String getFieldType()
    {
        return fieldType;
    }

    public String getHouseBackup()
    {
        return houseBackup;
    }

    public Integer getId()
    {
        return id;
    }

    public String getImageItemName()
    {
        return imageItemName;
    }

    /**
     * Boxes the primitive, so this never returns null, and an absent date shows as 0L.
     */
    public Long getInstallationDate()
    {
        return installationDate;
    }

    public LocationJson getLocation()
    {
        return location;
    }

    public String getName()
    {
        return name;
    }

    public Float getPeakPower()
    {
        return peakPower;
    }

    public String getSmartEnergy()
    {
        return smartEnergy;
    }

    public String getStatus()
    {
        return status;
    }

    public void setAddress(Address address)
    {
        this.address = address;
    }

    public void setSelreRo(String SelreRo)
    {
        this.SelreRo = SelreRo;
    }

    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }

    public void setHouseBackup(String houseBackup)
    {
        this.houseBackup = houseBackup;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setImageItemName(String imageItemName)
    {
        this.imageItemName = imageItemName;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setInstallationDate(Long installationDate)
    {
        this.installationDate = installationDate;
    }

    public void setLocation(LocationJson location)
    {
        this.location = location;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPeakPower(Float peakPower)
    {
        this.peakPower = peakPower;
    }

    public void setSmartEnergy(String smartEnergy)
    {
        this.smartEnergy = smartEnergy;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(this.id);
        dest.writeString(this.status);
        dest.writeString(this.name);
        dest.writeValue(this.peakPower);
        dest.writeString(this.imageItemName);
        dest.writeString(this.fieldType);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.location, flags);
        // The long is autoboxed to Long for writeValue, and the constructor casts it back and
        // unboxes it; since it is never null, the unboxing cannot fail.
        dest.writeValue(this.installationDate);
        dest.writeString(this.smartEnergy);
        dest.writeString(this.SelreRo);
        dest.writeString(this.houseBackup);
    }

    protected SolarFieldNew(Parcel in)
    {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.name = in.readString();
        // readValue returns the Float written at this position, and null stays null, so
        // getPeakPower can return null.
        this.peakPower = (Float) in.readValue(Float.class.getClassLoader());
        this.imageItemName = in.readString();
        this.fieldType = in.readString();
        // Address and LocationJson are read with their own class loaders at the positions where
        // they were written, between fieldType and installationDate; moving either one in only one
        // method misaligns all later fields.
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.location = in.readParcelable(LocationJson.class.getClassLoader());
        this.installationDate = (Long) in.readValue(Long.class.getClassLoader());
        this.smartEnergy = in.readString();
        this.SelreRo = in.readString();
        this.houseBackup = in.readString();
    }

    public static final Parcelable.Creator<SolarFieldNew> CREATOR = new Parcelable.Creator<SolarFieldNew>()
    {
        @Override
        public SolarFieldNew createFromParcel(Parcel source)
        {
            return new SolarFieldNew(source);
        }

        @Override
        public SolarFieldNew[] newArray(int size)
        {
            return new SolarFieldNew[size];
        }
    };
}
