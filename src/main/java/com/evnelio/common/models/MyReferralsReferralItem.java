/*
 * One referral entry parsed from JSON by Gson, with a status string, a name, two Long dates, two
 * reward amounts with their currencies and an emission figure. Two further fields, the list type
 * and the separator flag, are not in the JSON and are set by callers through setters. The whole
 * object, those two included, travels through Parcels. writeToParcel, readFromParcel and the
 * Parcel constructor all walk the same eleven-field order, so changing one of the three means
 * changing all of them.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyReferralsReferralItem implements Parcelable {

    /**
     * Values for the type field. They are boxed Integers, so they can go straight into setType,
     * and getType should be compared to them with equals because it may also return null.
     */
    public final static Integer TYPE_INSTALLED = 0;
    public final static Integer TYPE_ORDERED = 1;
    public final static Integer TYPE_INTERESTED = 2;
    public final static Integer TYPE_CANCELED = 3;

    public MyReferralsReferralItem() {
    }

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Boxed Long, so a missing date stays null instead of 0; writeValue and readValue keep that
     * null across a Parcel.
     */
    @SerializedName("installationDate")
    @Expose
    private Long installationDate;

    @SerializedName("statusDate")
    @Expose
    private Long statusDate;

    /**
     * Boxed like the dates, so an absent reward is null, not 0.
     */
    @SerializedName("referrerReward")
    @Expose
    private Integer referrerReward;

    @SerializedName("refereeReward")
    @Expose
    private Integer refereeReward;

    @SerializedName("referrerCurrency")
    @Expose
    private String referrerCurrency;

    @SerializedName("refereeCurrency")
    @Expose
    private String refereeCurrency;

    @SerializedName("emissionSaved")
    @Expose
    private String emissionSaved;

    private Integer type = null;
    /**
     * isShowSeparator reports true unless setShowSeparator(false) is called.
     */
    private boolean showSeparator = true;

    // region Getters
    public String getEmissionSaved() {
        return emissionSaved;
    }

    public Long getInstallationDate() {
        return installationDate;
    }

    public String getName() {
        return name;
    }

    public String getRefereeCurrency() {
        return refereeCurrency;
    }

    public Integer getRefereeReward() {
        return refereeReward;
    }

    public String getReferrerCurrency() {
        return referrerCurrency;
    }

    public Integer getReferrerReward() {
        return referrerReward;
    }

    public String getStatus() {
        return status;
    }

    public Long getStatusDate() {
        return statusDate;
    }

    public Integer getType() {
        return type;
    }

    public boolean isShowSeparator() {
        return showSeparator;
    }

    // endregion

    // region Setters
    public void setEmissionSaved(String emissionSaved) {
        this.emissionSaved = emissionSaved;
    }

    public void setInstallationDate(Long installationDate) {
        this.installationDate = installationDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefereeCurrency(String refereeCurrency) {
        this.refereeCurrency = refereeCurrency;
    }

    public void setRefereeReward(Integer refereeReward) {
        this.refereeReward = refereeReward;
    }

    public void setReferrerCurrency(String referrerCurrency) {
        this.referrerCurrency = referrerCurrency;
    }

    public void setReferrerReward(Integer referrerReward) {
        this.referrerReward = referrerReward;
    }

    public void setShowSeparator(boolean showSeparator) {
        this.showSeparator = showSeparator;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDate(Long statusDate) {
        this.statusDate = statusDate;
    }

    public void setType(Integer type) {
        this.type = type;
    }
    // endregion

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, while the boxed Longs and Integers go through
        // writeValue, which records a type tag so that null survives. showSeparator is packed into
        // one byte, 1 for true.
        dest.writeString(this.status);
        dest.writeString(this.name);
        dest.writeValue(this.installationDate);
        dest.writeValue(this.statusDate);
        dest.writeValue(this.referrerReward);
        dest.writeValue(this.refereeReward);
        dest.writeString(this.referrerCurrency);
        dest.writeString(this.refereeCurrency);
        dest.writeString(this.emissionSaved);
        dest.writeValue(this.type);
        dest.writeByte(this.showSeparator ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this existing instance from a Parcel, mirroring the Parcel constructor step for
     * step; the Parcel must be positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.status = source.readString();
        this.name = source.readString();
        // The cast relies on writeValue having stored a Long or null at this position; if the
        // write order differed, this line would fail with a ClassCastException.
        this.installationDate = (Long) source.readValue(Long.class.getClassLoader());
        this.statusDate = (Long) source.readValue(Long.class.getClassLoader());
        this.referrerReward = (Integer) source.readValue(Integer.class.getClassLoader());
        this.refereeReward = (Integer) source.readValue(Integer.class.getClassLoader());
        this.referrerCurrency = source.readString();
        this.refereeCurrency = source.readString();
        this.emissionSaved = source.readString();
        this.type = (Integer) source.readValue(Integer.class.getClassLoader());
        // Any nonzero byte reads back as true, matching the 1 or 0 that writeToParcel stores.
        this.showSeparator = source.readByte() != 0;
    }

    /**
     * Used by CREATOR; it reads the same order as readFromParcel but builds a new object.
     */
    protected MyReferralsReferralItem(Parcel in) {
        this.status = in.readString();
        this.name = in.readString();
        this.installationDate = (Long) in.readValue(Long.class.getClassLoader());
        this.statusDate = (Long) in.readValue(Long.class.getClassLoader());
        this.referrerReward = (Integer) in.readValue(Integer.class.getClassLoader());
        this.refereeReward = (Integer) in.readValue(Integer.class.getClassLoader());
        this.referrerCurrency = in.readString();
        this.refereeCurrency = in.readString();
        this.emissionSaved = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.showSeparator = in.readByte() != 0;
    }

    public static final Creator<MyReferralsReferralItem> CREATOR = new Creator<MyReferralsReferralItem>() {
        @Override
        public MyReferralsReferralItem createFromParcel(Parcel source) {
            return new MyReferralsReferralItem(source);
        }

        @Override
        public MyReferralsReferralItem[] newArray(int size) {
            return new MyReferralsReferralItem[size];
        }
    };
    //endregion
}
