/*
 * Holds referral campaign state that Gson maps from JSON, and implements Parcelable so Android
 * components can pass it to each other. writeToParcel, the Parcel constructor and readFromParcel
 * all walk the fields in the same order, and that order is the only thing that lines the bytes up.
 * Boxed fields go through writeValue and readValue, so null survives the round trip, and the
 * boolean dialog flag goes as a single byte. Expiration is stored as received, but
 * getExpirationDate returns it multiplied by 1000.
 */
package com.evnelio.common.models.referrals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralCampaignDetails implements Parcelable {

    public static final String Referee = "referee";
    public static final String Referrer = "referrer";
    public static final String Both = "both";
    public static final String None = "none";

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("installerName")
    private String installerName;

    @Expose
    @SerializedName("didUserSignUp")
    private Boolean didUserSignUp;

    @Expose
    @SerializedName("rewardType")
    private String rewardType;

    @Expose
    @SerializedName("referrerRewardAmount")
    private Integer referrerRewardAmount;

    @Expose
    @SerializedName("refereeRewardAmount")
    private Integer refereeRewardAmount;

    @Expose
    @SerializedName("referrerRewardCurrency")
    private String referrerRewardCurrency;

    @Expose
    @SerializedName("refereeRewardCurrency")
    private String refereeRewardCurrency;

    @Expose
    @SerializedName("baseUrl")
    private String baseUrl;

    @Expose
    @SerializedName("refCode")
    private String refCode;

    @Expose
    @SerializedName("directReferralUrl")
    private String directReferralUrl;

    /**
     * Stored unscaled exactly as Gson or the setter provides it; only getExpirationDate scales it.
     */
    @Expose
    @SerializedName("expirationDate")
    private Long expirationDate;

    @Expose
    @SerializedName("closedDeals")
    private Integer closedDeals;

    @Expose
    @SerializedName("recommendInstaller")
    private Boolean recommendInstaller;

    @Expose
    @SerializedName("hasReferees")
    private Boolean hasReferees;

    @Expose
    @SerializedName("lastViewedCampaignStatus")
    private String lastViewedCampaignStatus;

    @Expose
    @SerializedName("referrerRewardGiftCard")
    private String referrerRewardGiftCard;

    /**
     * Has no Gson annotations and defaults to false; it is still parcelled, as the last byte.
     */
    private boolean referralCampaignDialogShowed;

    public ReferralCampaignDetails() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Integer getClosedDeals() {
        return closedDeals;
    }

    public Boolean getDidUserSignUp() {
        return didUserSignUp;
    }

    public String getDirectReferralUrl() {
        return directReferralUrl;
    }

    /**
     * Keeps null as null and otherwise multiplies by 1000; for example, a stored value of 60
     * returns 60000.
     */
    public Long getExpirationDate() {
        // Converting seconds to millis
        return (expirationDate != null) ? expirationDate * 1000 : null ;
    }

    public Boolean getHasReferees() {
        return hasReferees;
    }

    public String getInstallerName() {
        return installerName;
    }

    public String getLastViewedCampaignStatus() {
        return lastViewedCampaignStatus;
    }

    public Boolean getRecommendInstaller() {
        return recommendInstaller;
    }

    public String getRefCode() {
        return refCode;
    }

    public Integer getRefereeRewardAmount() {
        return refereeRewardAmount;
    }

    public String getRefereeRewardCurrency() {
        return refereeRewardCurrency;
    }

    public Integer getReferrerRewardAmount() {
        return referrerRewardAmount;
    }

    public String getReferrerRewardCurrency() {
        return referrerRewardCurrency;
    }

    public String getReferrerRewardGiftCard() {
        return referrerRewardGiftCard;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getStatus() {
        return status;
    }

    public boolean isReferralCampaignDialogShowed() {
        return referralCampaignDialogShowed;
    }

    /**
     * Overwrites this instance's fields in place, using the same sequence as the Parcel
     * constructor. If a field is added, removed or moved here without the same change in
     * writeToParcel, later reads land on the wrong bytes, and a cast can fail with
     * ClassCastException.
     */
    public void readFromParcel(Parcel in) {
        status = in.readString();
        installerName = in.readString();
        // readValue returns null when null was written, so the cast keeps a missing flag as null
        // instead of false.
        didUserSignUp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rewardType = in.readString();
        referrerRewardAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        refereeRewardAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        referrerRewardCurrency = in.readString();
        refereeRewardCurrency = in.readString();
        baseUrl = in.readString();
        refCode = in.readString();
        directReferralUrl = in.readString();
        expirationDate = (Long) in.readValue(Long.class.getClassLoader());
        closedDeals = (Integer) in.readValue(Integer.class.getClassLoader());
        recommendInstaller = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasReferees = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lastViewedCampaignStatus = in.readString();
        referrerRewardGiftCard = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        referralCampaignDialogShowed = in.readByte() != 0;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setClosedDeals(Integer closedDeals) {
        this.closedDeals = closedDeals;
    }

    public void setDidUserSignUp(Boolean didUserSignUp) {
        this.didUserSignUp = didUserSignUp;
    }

    public void setDirectReferralUrl(String directReferralUrl) {
        this.directReferralUrl = directReferralUrl;
    }

    /**
     * Stores the value unchanged; because the getter multiplies by 1000, callers must pass seconds
     * for the getter to give milliseconds.
     */
    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setHasReferees(Boolean hasReferees) {
        this.hasReferees = hasReferees;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public void setLastViewedCampaignStatus(String lastViewedCampaignStatus) {
        this.lastViewedCampaignStatus = lastViewedCampaignStatus;
    }

    public void setRecommendInstaller(Boolean recommendInstaller) {
        this.recommendInstaller = recommendInstaller;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setRefereeRewardAmount(Integer refereeRewardAmount) {
        this.refereeRewardAmount = refereeRewardAmount;
    }

    public void setRefereeRewardCurrency(String refereeRewardCurrency) {
        this.refereeRewardCurrency = refereeRewardCurrency;
    }

    public void setReferralCampaignDialogShowed(boolean referralCampaignDialogShowed) {
        this.referralCampaignDialogShowed = referralCampaignDialogShowed;
    }

    public void setReferrerRewardAmount(Integer referrerRewardAmount) {
        this.referrerRewardAmount = referrerRewardAmount;
    }

    public void setReferrerRewardCurrency(String referrerRewardCurrency) {
        this.referrerRewardCurrency = referrerRewardCurrency;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The flags argument is not used. The write order here defines the layout that both reading
     * paths must follow exactly.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(status);
        p.writeString(installerName);
        // writeValue tags the value with its type so a null Boolean, Integer or Long can be
        // restored; writeString accepts null strings on its own.
        p.writeValue(didUserSignUp);
        p.writeString(rewardType);
        p.writeValue(referrerRewardAmount);
        p.writeValue(refereeRewardAmount);
        p.writeString(referrerRewardCurrency);
        p.writeString(refereeRewardCurrency);
        p.writeString(baseUrl);
        p.writeString(refCode);
        p.writeString(directReferralUrl);
        p.writeValue(expirationDate);
        p.writeValue(closedDeals);
        p.writeValue(recommendInstaller);
        p.writeValue(hasReferees);
        p.writeString(lastViewedCampaignStatus);
        p.writeString(referrerRewardGiftCard);
        // Packs the boolean as byte 1 or 0 because the field is a primitive and has no null case.
        p.writeByte((byte) (referralCampaignDialogShowed ? 1 : 0));
    }

    /**
     * Used by CREATOR and duplicates readFromParcel line for line, so a change to the field list
     * must be made here, in readFromParcel and in writeToParcel together.
     */
    protected ReferralCampaignDetails(Parcel in) {
        status = in.readString();
        installerName = in.readString();
        didUserSignUp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rewardType = in.readString();
        referrerRewardAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        refereeRewardAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        referrerRewardCurrency = in.readString();
        refereeRewardCurrency = in.readString();
        baseUrl = in.readString();
        refCode = in.readString();
        directReferralUrl = in.readString();
        expirationDate = (Long) in.readValue(Long.class.getClassLoader());
        closedDeals = (Integer) in.readValue(Integer.class.getClassLoader());
        recommendInstaller = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasReferees = (Boolean) in.readValue(Boolean.class.getClassLoader());
        lastViewedCampaignStatus = in.readString();
        referrerRewardGiftCard = in.readString();
        referralCampaignDialogShowed = in.readByte() != 0;
    }

    /**
     * Android requires this static CREATOR to rebuild instances; createFromParcel calls the
     * protected Parcel constructor.
     */
    public static final Creator<ReferralCampaignDetails> CREATOR = new Creator<ReferralCampaignDetails>() {

        @Override
        public ReferralCampaignDetails createFromParcel(Parcel p) {
            return new ReferralCampaignDetails(p);
        }

        @Override
        public ReferralCampaignDetails[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new ReferralCampaignDetails[size];
        }
    };
}
