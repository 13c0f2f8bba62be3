/*
 * Holds the same site details as SolarSite for Gson, mapping JSON keys onto fields through
 * SerializedName. Some keys differ from the XML ones: tariff is lower-case, and currency arrives
 * as currencyCode. It carries no parcel or date-choosing logic, so plain getters and setters are
 * its only behaviour.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.GregorianCalendar;

import org.simpleframework.xml.Root;

/**
 * JSON counterpart of SolarSite, with the same root name for XML but fields mapped by SerializedName
 * for JSON. Dates are kept as raw strings here instead of calendars, and the site id is a long.
 */
@Root(name = "siteDetails", strict = false)
public class SolarSite2 {
  public static final String FIELD_TYPE_SMI = "SMI";

  public static final String FIELD_TYPE_SEI = "SEI";

  @SerializedName("name")
  @Expose
  private String name;
  @SerializedName("id")
  @Expose
  private long siteId;
  @SerializedName("type")
  @Expose
  private String fieldType;
  @SerializedName("peakPower")
  @Expose
  private float peakPower;
  @SerializedName("tariff")
  @Expose
  private float tariff;

  /**
   * Kept as the raw JSON text with no parsing in this class, so its format is whatever the
   * response contains.
   */
  @SerializedName("installationDate")
  @Expose
  private String installationDate;

  @SerializedName("notes")
  @Expose
  private String notes;
  @SerializedName("imageName")
  @Expose
  private String fieldImageUrl;
  /**
   * No SerializedName, so it is never filled from JSON and only changes through its setter.
   */
  private String fieldAccountUrl;

  private GregorianCalendar mapLastModified;
  @SerializedName("currencyCode")
  @Expose
  private String currency;
  @SerializedName("location")
  @Expose
  private Location location;
  @SerializedName("primaryModule")
  @Expose
  private ModuleResponse primaryModule;

  /**
   * isLocal, isTariffEnabled, lastPhysicalMapUpdate and accountId lack Expose. A Gson instance
   * that honours only exposed fields leaves them at false or 0, and their setters are the way to
   * change them.
   */
  private boolean isLocal = false;
  private boolean isTariffEnabled = false;

  /**
   * The draft and published modification times stay strings, so this class makes no
   * newer-of-the-two choice like SolarSite's.
   */
  @SerializedName("lastModifiedDraft")
  @Expose
  private String lastModifiedDraft;

  @SerializedName("lastModifiedPublished")
  @Expose
  private String lastModifiedPublished;

  private long lastPhysicalMapUpdate;
  @SerializedName("account")
  @Expose
  private AccountResponse account;
  private long accountId;

  public SolarSite2() {
  }


  public AccountResponse getAccount() {
    return this.account;
  }

  public long getAccountId() {
    return this.accountId;
  }

  public String getCurrency() {
    return this.currency;
  }

  public String getFieldAccountUrl() {
    return this.fieldAccountUrl;
  }

  public String getFieldImageUrl() {
    return this.fieldImageUrl;
  }

  public String getFieldType() {
    return this.fieldType;
  }

  public String getInstallationDate() {
    return this.installationDate;
  }


  public long getLastPhysicalMapUpdate() {
    return this.lastPhysicalMapUpdate;
  }

  public Location getLocation() {
    return this.location;
  }


  public String getName() {
    return this.name;
  }

  public String getNotes() {
    return this.notes;
  }

  public float getPeakPower() {
    return this.peakPower;
  }

  public ModuleResponse getPrimaryModule() {
    return this.primaryModule;
  }

  /**
   * Returns a long, while SolarSite.getSiteId returns a String, so moving an id between the two
   * models needs an explicit conversion.
   */
  public long getSiteId() {
    return this.siteId;
  }

  public float getTariff() {
    return this.tariff;
  }

  public boolean isLocal() {
    return this.isLocal;
  }

  public boolean isTariffEnabled() {
    return this.isTariffEnabled;
  }

  public void setAccount(AccountResponse account) {
    this.account = account;
  }

  public void setAccountId(long accountId) {
    this.accountId = accountId;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setFieldAccountUrl(String fieldAccountUrl) {
    this.fieldAccountUrl = fieldAccountUrl;
  }

  public void setFieldImageUrl(String fieldImageUrl) {
    this.fieldImageUrl = fieldImageUrl;
  }

  public void setFieldType(String fieldType) {
    this.fieldType = fieldType;
  }


  public void setLastPhysicalMapUpdate(long lastPhysicalMapUpdate) {
    this.lastPhysicalMapUpdate = lastPhysicalMapUpdate;
  }

  public void setLocal(boolean isLocal) {
    this.isLocal = isLocal;
  }

  public void setLocation(Location location) {
    this.location = location;
  }


  public void setName(String name) {
    this.name = name;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setPeakPower(float peakPower) {
    this.peakPower = peakPower;
  }

  public void setPrimaryModule(ModuleResponse primaryModule) {
    this.primaryModule = primaryModule;
  }

  public void setSiteId(long siteId) {
    this.siteId = siteId;
  }

  public void setTariff(float tariff) {
    this.tariff = tariff;
  }

  public void setTariffEnabled(boolean isTariffEnabled) {
    this.isTariffEnabled = isTariffEnabled;
  }

}
