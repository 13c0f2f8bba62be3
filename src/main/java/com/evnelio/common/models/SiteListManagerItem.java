/*
 * Flattens a site into the fields a site list needs: id, status, name, peak power, address parts
 * and image name. Two constructors accept the two source shapes, SolarField and SiteListItem, and
 * cloneAsSolarField converts back to a SolarField. The parcel methods write all ten fields in one
 * fixed order, and both readFromParcel and the Parcel constructor read them back in that order.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnelio.common.models.response.SiteListItem;

public class SiteListManagerItem implements Parcelable {
    private long siteId;
    private String status;
    private String name;
    private float peakPower;
    private String address, addressCity, zip, addressCountry, addressState;
    private String imageName;


    public SiteListManagerItem(SolarField field) {
        this.siteId = field.getSiteId();
        this.status = field.getStatus();
        this.name = field.getName();
        this.peakPower = field.getPeakPower();
        this.address = field.getAddressDetailed();
        this.addressCity = field.getAddressCity();
        this.zip = field.getAddressZipCode();
        this.addressCountry = field.getAddressCountry();
        this.addressState = field.getAddressState();
        this.imageName = field.getImageName();
    }

    /**
     * Rebuilds a SolarField from every stored field except imageName, which is not set on the
     * result.
     */
    public SolarField cloneAsSolarField(){
        SolarField field = new SolarField();
        field.setSiteId(siteId);
        field.setStatus(status);
        field.setName(name);
        field.setPeakPower(peakPower);
        field.setAddressDetailed(address);
        field.setAddressCity(addressCity);
        field.setAddressZipCode(zip);
        field.setAddressCountry(addressCountry);
        field.setAddressState(addressState);
        return field;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public String getAddressState() {
        return addressState;
    }

    /**
     * Returns the fixed key "siteImage" rather than the stored name whenever an image name exists,
     * and null otherwise. hasImage performs the same test as a boolean.
     */
    public String getImageName() {
        return imageName != null? "siteImage" : null;
    }

    public String getName() {
        return name;
    }

    public float getPeakPower() {
        return peakPower;
    }

    public long getSiteId() {
        return siteId;
    }

    public String getZip() {
        return zip;
    }

    public boolean hasImage(){
        return imageName != null;
    }

    /**
     * Refills this existing instance from a parcel in the writeToParcel order. Any change to the
     * field list has to be made here, in writeToParcel and in the Parcel constructor.
     */
    public void readFromParcel(Parcel input) {
        siteId = input.readLong();
        status = input.readString();
        name = input.readString();
        peakPower = input.readFloat();
        address = input.readString();
        addressCity = input.readString();
        zip = input.readString();
        addressCountry = input.readString();
        addressState = input.readString();
        imageName = input.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract for both readers: long id, status, name, float peak power,
        // five address strings, then the image name.
        dest.writeLong(siteId);
        dest.writeString(status);
        dest.writeString(name);
        dest.writeFloat(peakPower);
        dest.writeString(address);
        dest.writeString(addressCity);
        dest.writeString(zip);
        dest.writeString(addressCountry);
        dest.writeString(addressState);
        dest.writeString(imageName);
    }

    protected SiteListManagerItem(Parcel in) {
        this.siteId = in.readLong();
        this.status = in.readString();
        this.name = in.readString();
        this.peakPower = in.readFloat();
        this.address = in.readString();
        this.addressCity = in.readString();
        this.zip = in.readString();
        this.addressCountry = in.readString();
        this.addressState = in.readString();
        this.imageName = in.readString();
    }

    public static final Parcelable.Creator<SiteListManagerItem> CREATOR
            = new Parcelable.Creator<SiteListManagerItem>() {
        @Override
        public SiteListManagerItem createFromParcel(Parcel in) {
            return new SiteListManagerItem(in);
        }

        @Override
        public SiteListManagerItem[] newArray(int size) {
            return new SiteListManagerItem[size];
        }
    };

    /**
     * Converts the item's status object with toSolarFieldStatus and stores an empty string when it
     * is null. The SolarField constructor, by contrast, copies the status as given.
     */
    public SiteListManagerItem(SiteListItem siteListItem) {
        this.siteId = siteListItem.getId();
        this.status = siteListItem.getStatus() != null ? siteListItem.getStatus().toSolarFieldStatus() : "";
        this.name = siteListItem.getName();
        this.peakPower = siteListItem.getPeakPower();
        this.address = siteListItem.getAddress();
        this.addressCity = siteListItem.getFieldCity();
        this.zip = siteListItem.getZip();
        this.addressCountry = siteListItem.getCountry();
        this.addressState = siteListItem.getState();
        this.imageName = siteListItem.getImageName();
    }
}
