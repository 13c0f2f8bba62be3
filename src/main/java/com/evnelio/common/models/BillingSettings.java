/*
 * Holds a site's session billing settings: whether session billing is on, which billing account it
 * charges, and the session type. The settings are read from JSON and passed between Android
 * components as a Parcelable. The string constants name the session types.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BillingSettings implements Parcelable
{
    /**
     * These are the candidate values for sessionBillingType.
     */
    public static  final String ALL_SESSIONS = "ALL";
    public static  final String SELECTED_SESSIONS = "SELECTED";

    public static final String NONE = "NONE";

    /**
     * With source retention the annotation is dropped at compile time and cannot be seen at
     * runtime. It declares no members and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SessionsType
    {
    }

    @SerializedName("enabledSessionBilling")
    @Expose
    private boolean enabledSessionBilling;
    @SerializedName("siteBillingAccountUUID")
    @Expose
    private String siteBillingAccountUUID;
    @SerializedName("sessionBillingType")
    @Expose
    private String sessionBillingType;
    public static final Parcelable.Creator<BillingSettings> CREATOR = new Parcelable.Creator<BillingSettings>()
    {
        @Override
        public BillingSettings createFromParcel(Parcel in)
        {
            return new BillingSettings(in);
        }

        @Override
        public BillingSettings[] newArray(int size)
        {
            return new BillingSettings[size];
        }
    };

    public String getSessionBillingType()
    {
        return sessionBillingType;
    }

    public String getSiteBillingAccountUUID()
    {
        return siteBillingAccountUUID;
    }

    public boolean isEnabledSessionBilling()
    {
        return enabledSessionBilling;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(enabledSessionBilling?1:0);
        // The two strings follow in this order, and the Parcel constructor reads them back in the
        // same order.
        dest.writeString(this.siteBillingAccountUUID);
        dest.writeString(this.sessionBillingType);

    }

    protected BillingSettings(Parcel in)
    {
        this.enabledSessionBilling = in.readByte()!=0? true: false;
        this.siteBillingAccountUUID = in.readString();
        this.sessionBillingType = in.readString();
    }

    public BillingSettings()
    {
    }
}
