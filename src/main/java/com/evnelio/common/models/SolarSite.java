/*
 * Holds one solar site's details, read from XML through Simple XML annotations, built from
 * CreateSite or UpdateSite input, and passed between Android components as a Parcelable. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Calendars
 * travel through the parcel as epoch millis, with 0 standing for null. getMapLastModified chooses
 * which of three modification calendars to report, and update copies a subset of another site's
 * editable fields onto this one. The calendar setters copy the incoming instant into a fresh
 * GregorianCalendar instead of keeping the caller's object.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip unknown child elements. Each required = false element that
 * is absent leaves its field at the Java default (null, 0 or 0f).
 */
@Root(name = "siteDetails", strict = false)
public class SolarSite implements Parcelable {
  public static final String FIELD_TYPE_SMI = "SMI";

  public static final String FIELD_TYPE_SEI = "SEI";

  @Element(name = "name",required = false)
  private String name;
  @Element(name = "id",required = false)
  private String siteId;
  @Element(name = "type",required = false)
  private String fieldType;
  @Element(name = "peakPower",required = false)
  private float peakPower;
  /**
   * The element name is capitalised as Tariff, and XML names are case-sensitive, so only that
   * exact spelling fills this field.
   */
  @Element(name = "Tariff",required = false)
  private float tariff;
  @Element(name = "installationDate",required = false)
  private GregorianCalendar installationDate;
  @Element(name = "notes",required = false)
  private String notes;
  @Element(name = "imageName",required = false)
  private String fieldImageUrl;
  @Element(name = "fieldAccountURL",required = false)
  private String fieldAccountUrl;
  @Element(name = "lastPhysicalMapUpdate",required = false)
  private GregorianCalendar mapLastModified;
  @Element(name = "currency",required = false)
  private String currency;
  @Element(name = "location",required = false)
  private Location location;
  @Element(name = "primaryModule",required = false)
  private ModuleResponse primaryModule;
  /**
   * isLocal, isTariffEnabled, lastPhysicalMapUpdate and accountId carry no Element annotation, so
   * they are not mapped from XML. They change only through setters, constructors and the parcel.
   */
  private boolean isLocal = false;
  private boolean isTariffEnabled = false;
  @Element(name = "lastModifiedDraft",required = false)
  private GregorianCalendar lastModifiedDraft;
  @Element(name = "lastModifiedPublished",required = false)
  private GregorianCalendar lastModifiedPublished;

  private long lastPhysicalMapUpdate;
  @Element(name = "account",required = false)
  private AccountResponse account;
  private long accountId;

  public SolarSite() {
  }

  /**
   * Returns 0 because nothing written to the parcel is a file descriptor.
   */
  public int describeContents() {
    return 0;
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

  public Calendar getInstallationDate() {
    return this.installationDate;
  }

  public GregorianCalendar getLastModifiedDraft() {
    return this.lastModifiedDraft;
  }

  public GregorianCalendar getLastModifiedPublished() {
    return this.lastModifiedPublished;
  }

  public long getLastPhysicalMapUpdate() {
    return this.lastPhysicalMapUpdate;
  }

  public Location getLocation() {
    return this.location;
  }

  /**
   * Same as getMapLastModified(true): the explicit map date wins when it is set, and otherwise the
   * draft/published fallback applies.
   */
  public Calendar getMapLastModified() {
    return getMapLastModified(true);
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

  public String getSiteId() {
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

  /**
   * Copies only the argument's time zone and instant into a new calendar with the default locale,
   * so later edits to the argument do not reach this site. A null argument throws
   * NullPointerException at getTimeZone.
   */
  public void setInstallationDate(Calendar calendar) {
    this.installationDate = new GregorianCalendar(calendar.getTimeZone(), Locale.getDefault());
    this.installationDate.setTimeInMillis(calendar.getTimeInMillis());
  }

  public void setLastModifiedDraft(GregorianCalendar lastModifiedDraft) {
    this.lastModifiedDraft = lastModifiedDraft;
  }

  public void setLastModifiedPublished(GregorianCalendar lastModifiedPublished) {
    this.lastModifiedPublished = lastModifiedPublished;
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

  /**
   * Follows the same copy rule as setInstallationDate: a new calendar with the caller's zone, the
   * default locale and the same millis. Null is not accepted.
   */
  public void setMapLastModified(Calendar calendar) {
    this.mapLastModified = new GregorianCalendar(calendar.getTimeZone(), Locale.getDefault());
    this.mapLastModified.setTimeInMillis(calendar.getTimeInMillis());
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

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  public void setTariff(float tariff) {
    this.tariff = tariff;
  }

  public void setTariffEnabled(boolean isTariffEnabled) {
    this.isTariffEnabled = isTariffEnabled;
  }

  /**
   * Copies nine editable fields from site. siteId, fieldType, tariff, currency, account, the
   * modification dates, isLocal and isTariffEnabled keep their current values. Location and
   * primaryModule are assigned by reference, while installationDate goes through
   * setInstallationDate, which needs site to have a non-null installation date.
   */
  public void update(SolarSite site) {
    setName(site.getName());
    setNotes(site.getNotes());
    setPeakPower(site.getPeakPower());
    setLocation(site.getLocation());
    setFieldAccountUrl(site.getFieldAccountUrl());
    setFieldImageUrl(site.getFieldImageUrl());
    setInstallationDate(site.getInstallationDate());
    setPrimaryModule(site.getPrimaryModule());
    setAccountId(site.getAccountId());
  }

  /**
   * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
   * removing or reordering a write without changing the reader to match shifts every later value.
   * isTariffEnabled is not written, so a site read from a parcel has it false.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.siteId);
    parcel.writeString(this.name);
    parcel.writeString(this.fieldType);
    parcel.writeFloat(this.peakPower);
    parcel.writeFloat(this.tariff);
    // A null calendar is written as 0L. A calendar set to epoch millis 0 is written the same way
    // and therefore reads back as null.
    if (this.installationDate != null) {
      parcel.writeLong(this.installationDate.getTimeInMillis());
    } else {
      parcel.writeLong(0L);
    }

    parcel.writeString(this.notes);
    parcel.writeString(this.fieldImageUrl);
    parcel.writeString(this.fieldAccountUrl);

    // mapLastModified also writes 0 for null, and the reader turns 0 back into null.
    if (this.mapLastModified != null) {
      parcel.writeLong(this.mapLastModified.getTimeInMillis());
    } else {
      parcel.writeLong(0L);
    }

    parcel.writeString(this.currency);
    parcel.writeParcelable(this.location, flags);
    parcel.writeParcelable(this.primaryModule, flags);
    // The flag travels as an int, 1 or 0, and the reader treats any non-zero int as true.
    parcel.writeInt(isLocal ? 1 : 0);

    if (this.lastModifiedDraft != null) {
      parcel.writeLong(this.lastModifiedDraft.getTimeInMillis());
    } else {
      parcel.writeLong(0L);
    }

    if (this.lastModifiedPublished != null) {
      parcel.writeLong(this.lastModifiedPublished.getTimeInMillis());
    } else {
      parcel.writeLong(0L);
    }

    // Written as a raw long with no null marker, unlike the calendars above.
    parcel.writeLong(this.lastPhysicalMapUpdate);
    parcel.writeParcelable(this.account, flags);
    parcel.writeLong(this.accountId);
  }

  // Falls back to the newer of the draft and published modification dates.
  public Calendar getMapLastModified(boolean useMapLastModified) {
    // With useMapLastModified false, the explicit map date is ignored even when it is set, so
    // callers can ask for the draft/published fallback alone.
    if ((useMapLastModified) && (this.mapLastModified != null)) {
      return this.mapLastModified;
    }
    if ((this.lastModifiedDraft != null) && (this.lastModifiedPublished != null)) {
      // The comparison is strict. With draft at 2000 ms and published at 1500 ms, draft is
      // returned; with both at 1500 ms, published is returned.
      if (this.lastModifiedDraft.getTimeInMillis() > this.lastModifiedPublished.getTimeInMillis()) {
        return this.lastModifiedDraft;
      }
      return this.lastModifiedPublished;
    }
    if (this.lastModifiedDraft != null) {
      return this.lastModifiedDraft;
    }
    if (this.lastModifiedPublished != null) {
      return this.lastModifiedPublished;
    }
    // Returns null when all three calendars are null, or when the map date is skipped and both
    // others are null, so callers must handle a missing date.
    return null;
  }

  /**
   * Builds a site that has no siteId yet. If the input has no installation calendar,
   * installationDate keeps the moment of construction. mapLastModified is always set to that
   * moment, and location and primaryModule are derived from the same input by their own
   * constructors.
   */
  public SolarSite(CreateSite site) {
    this.name = site.getName();
    this.fieldType = site.getType();
    this.peakPower = site.getPeakPower();
    this.tariff = site.getTariff();
    setAccountId(site.getAccountId());

    this.installationDate = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    if (site.getInstallationDateCalendar() != null) {
      this.installationDate.setTimeInMillis(site.getInstallationDateCalendar().getTimeInMillis());
    }
    this.notes = site.getNotes();
    this.mapLastModified = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());

    this.currency = site.getCurrencyCode();

    // fieldImageUrl stays null when no image URI was given; otherwise it holds the URI's string
    // form.
    if (site.getImageUri() != null) {
      this.fieldImageUrl = site.getImageUri().toString();
    }
    this.location = new Location(site);
    this.primaryModule = new ModuleResponse(site);
    this.lastPhysicalMapUpdate = 0L;

  }

  /**
   * Works like the CreateSite constructor, except that fieldType, tariff and currency are not
   * copied and stay null or 0f. siteId also stays null.
   */
  public SolarSite(UpdateSite site) {
    this.name = site.getName();
    this.peakPower = site.getPeakPower();

    this.installationDate = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    if (site.getInstallationDateCalendar() != null) {
      this.installationDate.setTimeInMillis(site.getInstallationDateCalendar().getTimeInMillis());
    }
    setAccountId(site.getAccountId());
    this.notes = site.getNotes();
    this.mapLastModified = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());

    if (site.getImageUri() != null) {
      this.fieldImageUrl = site.getImageUri().toString();
    }
    this.location = new Location(site);
    this.primaryModule = new ModuleResponse(site);
    this.lastPhysicalMapUpdate = 0L;

  }

  /**
   * Reads in exactly the order writeToParcel writes. Each calendar is rebuilt in the device's
   * default time zone, so only the instant survives the round trip, not the sender's zone.
   */
  protected SolarSite(Parcel parcel) {
    this.siteId = parcel.readString();
    this.name = parcel.readString();
    this.fieldType = parcel.readString();
    this.peakPower = parcel.readFloat();
    this.tariff = parcel.readFloat();

    this.installationDate = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    this.installationDate.setTimeInMillis(parcel.readLong());
    // 0 is the null marker from writeToParcel, so the freshly built calendar is dropped.
    if (this.installationDate.getTimeInMillis() == 0L) {
      this.installationDate = null;
    }
    this.notes = parcel.readString();
    this.fieldImageUrl = parcel.readString();
    this.fieldAccountUrl = parcel.readString();

    // A stored 0 is the null marker here as well.
    this.mapLastModified = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    this.mapLastModified.setTimeInMillis(parcel.readLong());
    if (this.mapLastModified.getTimeInMillis() == 0L) {
      this.mapLastModified = null;
    }

    this.currency = parcel.readString();

    // Each nested Parcelable is read with its own class's loader, and a null written by
    // writeParcelable comes back as null.
    this.location = ((Location) parcel.readParcelable(Location.class.getClassLoader()));

    this.primaryModule = ((ModuleResponse) parcel.readParcelable(ModuleResponse.class.getClassLoader()));

    this.isLocal = (parcel.readInt() != 0);

    this.lastModifiedDraft = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    this.lastModifiedDraft.setTimeInMillis(parcel.readLong());
    if (this.lastModifiedDraft.getTimeInMillis() == 0L) {
      this.lastModifiedDraft = null;
    }
    this.lastModifiedPublished = new GregorianCalendar(TimeZone.getDefault(), Locale.getDefault());
    this.lastModifiedPublished.setTimeInMillis(parcel.readLong());
    if (this.lastModifiedPublished.getTimeInMillis() == 0L) {
      this.lastModifiedPublished = null;
    }
    this.lastPhysicalMapUpdate = parcel.readLong();

    this.account = ((AccountResponse) parcel.readParcelable(AccountResponse.class.getClassLoader()));
    this.accountId = parcel.readLong();

  }

  /**
   * The loader passed to createFromParcel is ignored, because the Parcel constructor picks a class
   * loader for each nested type.
   */
  public static final Parcelable.Creator<SolarSite> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SolarSite>() {
    public SolarSite createFromParcel(Parcel in, ClassLoader loader) {
      return new SolarSite(in);
    }

    public SolarSite[] newArray(int size) {
      return new SolarSite[size];
    }
  });
}
