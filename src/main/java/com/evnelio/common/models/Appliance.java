/*
 * Appliance record (manufacturer, model, year, alias, licensePlate, origin) that gson reads from
 * and writes to JSON and Android passes between components as a Parcelable. Energy multiplicands
 * are kept as key and value pairs; setEnergyDistance updates or appends the DISTANCE pair, and
 * getEnergyDistance reads it back. Identity comes from siteApplianceUUID alone, while
 * equalsCarDetails compares the descriptive fields. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Appliance implements Parcelable {

  /**
   * Key shared by the distance getters and setEnergyDistance.
   */
  private static final String DISTANCE = "DISTANCE";

  @Expose
  @SerializedName("id")
  private String id;

  @Expose
  @SerializedName("siteApplianceUUID")
  private String siteApplianceUUID;

  @Expose
  @SerializedName("overriddenDetails")
  private String overriddenDetails;

  @Expose
  @SerializedName("manufacturer")
  private String manufacturer;

  @Expose
  @SerializedName("model")
  private String model;

  /**
   * Starts at 0 on construction, but the copy constructor, setter or parcel can set it to null.
   */
  @Expose
  @SerializedName("manufacturerYear")
  private Integer manufacturerYear = 0;

  @Expose
  @SerializedName("alias")
  private String alias;

  @Expose
  @SerializedName("energyMultiplicands")
  private ArrayList<EnergyMultiplicands> energyMultiplicands;

  @Expose
  @SerializedName("originalEnergyMultiplicands")
  private ArrayList<OriginalEnergyMultiplicands> originalEnergyMultiplicands;

  /**
   * Serialized under the JSON key physicalId.
   */
  @Expose
  @SerializedName("physicalId")
  private String licensePlate;

  @Expose
  @SerializedName("origin")
  private String origin;

  public Appliance() {
  }

  /**
   * Shallow copy: both multiplicand lists are shared with the source, so editing a list through
   * either object affects both. A null source leaves every field at its default, with the year at
   * 0.
   */
  public Appliance(Appliance appliance) {
    if (appliance != null) {
      this.id = appliance.id;
      this.siteApplianceUUID = appliance.siteApplianceUUID;
      this.overriddenDetails = appliance.overriddenDetails;
      this.manufacturer = appliance.manufacturer;
      this.model = appliance.model;
      this.manufacturerYear = appliance.manufacturerYear;
      this.alias = appliance.alias;
      this.energyMultiplicands = appliance.energyMultiplicands;
      this.originalEnergyMultiplicands = appliance.originalEnergyMultiplicands;
      this.licensePlate = appliance.licensePlate;
      this.origin = appliance.origin;
    }
  }

  public void add(final Appliance silentAppliance) {
  }

  /**
   * Overwrites the value of the first entry whose key equals energyMultiplicandEnum and stops
   * there, or appends a new pair if none matches. A null or empty list is first replaced by a new
   * list. For example, [DISTANCE=0.2] with DISTANCE and 0.3 becomes [DISTANCE=0.3], while a
   * different key is appended. A null key throws NullPointerException.
   */
  public void addOrUpdateEnergyMultiplicands(final String energyMultiplicandEnum, final Float energyMultiplicandValue) {
    boolean isEnergyDistanceAlreadyExists = false;
    if (energyMultiplicands == null || energyMultiplicands.isEmpty()) {
      energyMultiplicands = new ArrayList<>();
    }
    for (EnergyMultiplicands energyMultiplicand : energyMultiplicands) {
      if (energyMultiplicandEnum.equals(energyMultiplicand.multiplicandEnum)) {
        isEnergyDistanceAlreadyExists = true;
        energyMultiplicand.multiplicandValue = energyMultiplicandValue;
        break;
      }
    }
    if (!isEnergyDistanceAlreadyExists) {
      energyMultiplicands.add(new EnergyMultiplicands(energyMultiplicandEnum, energyMultiplicandValue));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Identity is siteApplianceUUID alone. An appliance without a UUID equals only itself, and
   * hashCode matches.
   */
  @Override
  public boolean equals(Object obj) {

    if (!(obj instanceof Appliance))
      return false;

    if (obj == null)
      return false;

    Appliance anotherAppliance = (Appliance) obj;

    if (siteApplianceUUID == null)
      return this == anotherAppliance;

    return siteApplianceUUID.equals(anotherAppliance.siteApplianceUUID);
  }

  @Override
  public int hashCode() {
    return siteApplianceUUID == null ? super.hashCode() : siteApplianceUUID.hashCode();
  }

  /**
   * Compares manufacturer, model, year and alias by calling equals on this object's values, so all
   * four must be non-null here, which isApplianceAlreadyExists checks. For example, the same make,
   * model and year with a different alias gives false.
   */
  public boolean equalsCarDetails(final Appliance appliance) {
    if (appliance == null) {
      return false;
    }
    return this.manufacturer.equals(appliance.manufacturer) &&
      this.model.equals(appliance.model) &&
      this.manufacturerYear.equals(appliance.manufacturerYear) &&
      this.alias.equals(appliance.alias);
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Returns the value of the first DISTANCE entry, or null when the list is null or empty or has
   * no such entry.
   */
  public Float getEnergyDistance() {
    if (energyMultiplicands != null && !energyMultiplicands.isEmpty()) {
      for (EnergyMultiplicands energyMultiplicand : energyMultiplicands) {
        if (DISTANCE.equals(energyMultiplicand.multiplicandEnum)) {
          return energyMultiplicand.multiplicandValue;
        }
      }
    }
    return null;
  }

  public String getId() {
    return id;
  }

  public String getLicensePlate() {
    return licensePlate;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public Integer getManufacturerYear() {
    return manufacturerYear;
  }

  public String getModel() {
    return model;
  }

  public String getOrigin() {
    return origin;
  }

  /**
   * Same lookup as getEnergyDistance, run over originalEnergyMultiplicands.
   */
  public Float getOriginalEnergyDistance() {
    if (originalEnergyMultiplicands != null && !originalEnergyMultiplicands.isEmpty()) {
      for (OriginalEnergyMultiplicands originalEnergyMultiplicand : originalEnergyMultiplicands) {
        if (DISTANCE.equals(originalEnergyMultiplicand.multiplicandEnum)) {
          return originalEnergyMultiplicand.multiplicandValue;
        }
      }
    }
    return null;
  }

  public String getOverriddenDetails() {
    return overriddenDetails;
  }

  public String getSiteApplianceUUID() {
    return siteApplianceUUID;
  }

  /**
   * True only when manufacturer, model, year and alias are all non-null, the precondition
   * equalsCarDetails relies on.
   */
  public boolean isApplianceAlreadyExists() {
    return getManufacturerYear() != null
      && getModel() != null && getAlias() != null
      && getManufacturer() != null;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  /**
   * Stores the value under the DISTANCE key, updating an existing entry in place.
   */
  public void setEnergyDistance(final Float energyDistance) {
    addOrUpdateEnergyMultiplicands(DISTANCE, energyDistance);
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLicensePlate(String licensePlate) {
    this.licensePlate = licensePlate;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public void setManufacturerYear(Integer manufacturerYear) {
    this.manufacturerYear = manufacturerYear;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setOverriddenDetails(String overriddenDetails) {
    this.overriddenDetails = overriddenDetails;
  }

  public void setSiteApplianceUUID(String siteApplianceUUID) {
    this.siteApplianceUUID = siteApplianceUUID;
  }

  /**
   * Writes ten values in a fixed order that the Parcel constructor reads back.
   * originalEnergyMultiplicands is not in the parcel, so a rebuilt object has it null and
   * getOriginalEnergyDistance returns null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.siteApplianceUUID);
    dest.writeString(this.overriddenDetails);
    dest.writeString(this.manufacturer);
    dest.writeString(this.model);
    // writeValue tags the boxed Integer so that a null year survives the round trip.
    dest.writeValue(this.manufacturerYear);
    dest.writeString(this.alias);
    // Each element is written with its own parcel methods and read back through
    // EnergyMultiplicands.CREATOR.
    dest.writeTypedList(this.energyMultiplicands);
    dest.writeString(this.licensePlate);
    dest.writeString(this.origin);
  }

  protected Appliance(Parcel in) {
    this.id = in.readString();
    this.siteApplianceUUID = in.readString();
    this.overriddenDetails = in.readString();
    this.manufacturer = in.readString();
    this.model = in.readString();
    // The cast is needed because readValue returns Object.
    this.manufacturerYear = (Integer) in.readValue(Integer.class.getClassLoader());
    this.alias = in.readString();
    this.energyMultiplicands = in.createTypedArrayList(EnergyMultiplicands.CREATOR);
    this.licensePlate = in.readString();
    this.origin = in.readString();
  }

  public static final Parcelable.Creator<Appliance> CREATOR = new Parcelable.Creator<Appliance>() {
    @Override
    public Appliance createFromParcel(Parcel source) {
      return new Appliance(source);
    }

    @Override
    public Appliance[] newArray(int size) {
      return new Appliance[size];
    }
  };
}
