/*
 * Holds three account security settings that Gson reads from JSON through the serialized names and
 * that move between Android components as a Parcelable. The parcel constructor reads the fields
 * back in the same order that writeToParcel writes them.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountSecurityConstrains implements Parcelable
{
    /**
     * Boxed so that an absent JSON key or a parcelled null stays null rather than becoming false.
     */
    @Expose
    @SerializedName("b2bEnabled")
    private Boolean b2bEnabled;
    @Expose
    @SerializedName("allowedIPs")
    private String allowedIPs;
    /**
     * Starts null and stays null when the JSON key is absent; writeStringList and
     * createStringArrayList carry a null list through the parcel as null.
     */
    @Expose
    @SerializedName("allowedServerIPs")
    private List<String> allowedServerIPs = null;



    public AccountSecurityConstrains()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAllowedIPs()
    {
        return allowedIPs;
    }

    public List<String> getAllowedServerIPs()
    {
        return allowedServerIPs;
    }

    public Boolean getB2bEnabled()
    {
        return b2bEnabled;
    }

    public void setAllowedIPs(String allowedIPs)
    {
        this.allowedIPs = allowedIPs;
    }

    public void setAllowedServerIPs(List<String> allowedServerIPs)
    {
        this.allowedServerIPs = allowedServerIPs;
    }

    public void setB2bEnabled(Boolean b2bEnabled)
    {
        this.b2bEnabled = b2bEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here, Boolean then String then list, is the parcel format, so any added field
        // must be written and read at the same position in both methods.
        dest.writeValue(this.b2bEnabled);
        dest.writeString(this.allowedIPs);
        dest.writeStringList(this.allowedServerIPs);
    }

    protected AccountSecurityConstrains(Parcel in)
    {
        this.b2bEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.allowedIPs = in.readString();
        this.allowedServerIPs = in.createStringArrayList();
    }

    public static final Parcelable.Creator<AccountSecurityConstrains> CREATOR = new Parcelable.Creator<AccountSecurityConstrains>()
    {
        @Override
        public AccountSecurityConstrains createFromParcel(Parcel source)
        {
            return new AccountSecurityConstrains(source);
        }

        @Override
        public AccountSecurityConstrains[] newArray(int size)
        {
            return new AccountSecurityConstrains[size];
        }
    };
}
