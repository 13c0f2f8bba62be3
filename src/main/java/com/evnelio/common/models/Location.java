/*
 * Holds a site's address, coordinates, elevation and time zone. Simple XML reads it, and strict =
 * false lets unknown elements be skipped. It moves between Android components as a Parcelable. It
 * is built from a LocationJson, a CreateSite, an UpdateSite, another Location, a Parcel, or
 * nothing. The constructors differ in which fields they fill, and any field not filled keeps its
 * default (null or 0.0). getSiteLocation turns a stored country name into a code for a
 * SiteLocation.
 */
package com.evnelio.common.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.evnelio.common.models.fieldOverview.LocationJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import je.R;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Data object representing the location of a site.
 */
@Root(strict = false)
public class Location implements Parcelable {
    /**
     * Unpacks a Parcel through the Location(Parcel) constructor. The class loader passed to the
     * callback is not used.
     */
    public static final Creator<Location> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Location>() {
        @Override
        public Location createFromParcel(Parcel in, ClassLoader loader) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    });
    @Element(name = "country", required = false)
    private String country;

    @Element(name = "state", required = false)
    private String state;

    @Element(name = "city", required = false)
    private String city;

    @Element(name = "zip", required = false)
    private String zipCode;

    @Element(name = "address", required = false)
    private String addressLine1;

    @Element(name = "address2", required = false)
    private String addressLine2;

    /**
     * Primitive doubles, so a missing latitude, longitude or elevation element leaves 0.0.
     */
    @Element(name = "latitude", required = false)
    private double latitude;

    @Element(name = "longitude", required = false)
    private double longitude;

    @Element(name = "elevation", required = false)
    private double elevation;

    @Element(name = "timeZone", required = false)
    private String timeZone;

    /**
     * A null argument leaves every field at its default. The zip code and both address lines are
     * never taken from LocationJson.
     */
    public Location(LocationJson locJson) {
        if (locJson == null) {
            return;
        } else {
            this.country = locJson.getWhereabouts().getCountry();
            this.state = locJson.getWhereabouts().getState();
            this.city = locJson.getWhereabouts().getCity();
            this.latitude = locJson.getLatitude();
            this.longitude = locJson.getLongitude();
            // Goes through intValue, which drops the fraction before storing, so an elevation of
            // 12.7 is kept as 12.0.
            this.elevation = locJson.getElevation().intValue();
            this.timeZone = locJson.getTimeZone();

        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public double getElevation() {
        return elevation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Parses this Location object as siteLocation object.
     *
     * @return a SiteLocation object of this Location object.
     */
    public SiteLocation getSiteLocation(Context context) {
        SiteLocation siteLocation = new SiteLocation();
        siteLocation.setAddress(this.getAddressLine1());
        siteLocation.setAddress2(this.getAddressLine2());
        siteLocation.setCity(this.getCity());
        // The two resource arrays are paired by position, so they must keep the same order and
        // length for the lookup below to be correct.
        List<String> countryCodes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.country_codes)));
        List<String> countryNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.country_names)));
        // Looks up the stored country among the names. For a name found at index 5, the code at
        // index 5 is used. When the name is not found, the stored value is passed on unchanged.
        // Elevation and time zone are not copied.
        int i = countryNames.indexOf(this.getCountry());
        siteLocation.setCountryCode(i > -1 ? countryCodes.get(i) : this.getCountry());
        siteLocation.setState(this.getState());
        siteLocation.setZipCode(this.getZipCode());
        siteLocation.setLongitude(this.getLongitude());
        siteLocation.setLatitude(this.getLatitude());
        return siteLocation;
    }

    public String getState() {
        return state;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddressLine1(String address) {
        this.addressLine1 = address;
    }

    public void setAddressLine2(String address2) {
        this.addressLine2 = address2;
    }

    public void setCity(String address) {
        this.city = address;
    }

    public void setCountry(String address) {
        this.country = address;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setState(String address) {
        this.state = address;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setZipCode(String address) {
        this.zipCode = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Location(Parcel) exactly. Adding a field means
        // adding it at the same position in both.
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(elevation);
        dest.writeString(timeZone);
    }

    /**
     * Stores the country code, not a country name, in country. getSiteLocation then finds no name
     * match for it and passes the code through unchanged. Elevation and time zone stay at their
     * defaults, and a null location leaves the object empty.
     */
    public Location(CreateSite createSite) {
        if (createSite.getLocation() == null) return;
        this.country = createSite.getLocation().getCountryCode();
        this.state = createSite.getLocation().getState();
        this.city = createSite.getLocation().getCity();
        this.zipCode = createSite.getLocation().getZipCode();
        this.addressLine1 = createSite.getLocation().getAddress();
        this.addressLine2 = createSite.getLocation().getAddress2();
        this.latitude = createSite.getLocation().getLatitude();
        this.longitude = createSite.getLocation().getLongitude();
    }

    /**
     * Maps UpdateSite's location the same way as the CreateSite constructor.
     */
    public Location(UpdateSite createSite) {
        if (createSite.getLocation() == null) return;
        this.country = createSite.getLocation().getCountryCode();
        this.state = createSite.getLocation().getState();
        this.city = createSite.getLocation().getCity();
        this.zipCode = createSite.getLocation().getZipCode();
        this.addressLine1 = createSite.getLocation().getAddress();
        this.addressLine2 = createSite.getLocation().getAddress2();
        this.latitude = createSite.getLocation().getLatitude();
        this.longitude = createSite.getLocation().getLongitude();
    }

    /**
     * Reads values in the same order that writeToParcel writes them.
     */
    protected Location(Parcel in) {
        country = in.readString();
        state = in.readString();
        city = in.readString();
        zipCode = in.readString();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        elevation = in.readDouble();
        timeZone = in.readString();
    }

    /**
     * Default constructor
     */
    public Location() {

    }

    /**
     * Constructor by object
     */
    public Location(Location location) {
        // Copies everything except elevation and timeZone, which stay 0.0 and null.
        this.country = location.getCountry();
        this.state = location.getState();
        this.city = location.getCity();
        this.zipCode = location.getZipCode();
        this.addressLine1 = location.getAddressLine1();
        this.addressLine2 = location.getAddressLine2();
        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }
}
