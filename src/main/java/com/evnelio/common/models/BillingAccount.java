/*
 * Describes a site billing account read from JSON and passed between Android components as a
 * Parcelable. Identity rests on the site billing account UUID alone: equals and hashCode ignore
 * the provider, the account name and the card id. Two accounts with the same UUID but different
 * names are therefore equal.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillingAccount implements Parcelable
{

    @SerializedName("siteBillingAccountUUID")
    @Expose
    private String siteBillingAccountUUID;
    @SerializedName("billingProviderUUID")
    @Expose
    private String billingProviderUUID;
    @SerializedName("billingAccountName")
    @Expose
    private String billingAccountName;

    @SerializedName("cardId")
    @Expose
    private String cardId;

    public static final Parcelable.Creator<BillingAccount> CREATOR = new Parcelable.Creator<BillingAccount>()
    {

        public BillingAccount createFromParcel(Parcel in)
        {
            return new BillingAccount(in);
        }

        public BillingAccount[] newArray(int size)
        {
            return (new BillingAccount[size]);
        }

    };

    public String getBillingAccountName()
    {
        return billingAccountName;
    }

    public String getBillingProviderUUID()
    {
        return billingProviderUUID;
    }

    public String getCardId()
    {
        return cardId;
    }

    public String getSiteBillingAccountUUID()
    {
        return siteBillingAccountUUID;
    }

    public void setBillingAccountName(String billingAccountName)
    {
        this.billingAccountName = billingAccountName;
    }

    public void setBillingProviderUUID(String billingProviderUUID)
    {
        this.billingProviderUUID = billingProviderUUID;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setSiteBillingAccountUUID(String siteBillingAccountUUID)
    {
        this.siteBillingAccountUUID = siteBillingAccountUUID;
    }

    public BillingAccount()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The strings are read back by position, so this order must match the Parcel constructor
        // exactly.
        dest.writeString(this.siteBillingAccountUUID);
        dest.writeString(this.billingProviderUUID);
        dest.writeString(this.billingAccountName);
        dest.writeString(this.cardId);
    }

    protected BillingAccount(Parcel in)
    {
        this.siteBillingAccountUUID = in.readString();
        this.billingProviderUUID = in.readString();
        this.billingAccountName = in.readString();
        this.cardId = in.readString();

    }

    @Override public boolean equals(Object obj)
    {
        // An account without a UUID compares unequal to every object, including another account
        // with identical field values.
        if (null == siteBillingAccountUUID)
        {
            return false;
        }

        // Instances of subclasses pass this check, so they are compared by UUID as well.
        if ((null == obj) || !(obj instanceof BillingAccount))
        {
            return false;
        }

        BillingAccount other = (BillingAccount) obj;

        return siteBillingAccountUUID.equals(other.siteBillingAccountUUID);
    }

    @Override public int hashCode()
    {
        // Keeps hashCode consistent with equals: accounts with equal UUIDs hash alike, and a null
        // UUID hashes to 0.
        return null == siteBillingAccountUUID ? 0 : siteBillingAccountUUID.hashCode();
    }
}
