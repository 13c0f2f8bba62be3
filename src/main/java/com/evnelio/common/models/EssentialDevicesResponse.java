/*
 * Gson model of four device-name lists: all-year, non-essential, winter and summer. Getters hand
 * back the stored list, or a new empty list when the field is null, so callers never get null;
 * isWinterNull still tells an absent winter list apart. The lists parcel in the order all-year,
 * non-essential, winter, summer, and writeStringList with createStringArrayList keeps a null list
 * null across the round trip.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EssentialDevicesResponse implements Parcelable
{

    @Expose
    @SerializedName("allYear")
    private List<String> allYear;

    @Expose
    @SerializedName("notEssential")
    private List<String> notEssential;

    @Expose
    @SerializedName("winter")
    private List<String> winter;

    @Expose
    @SerializedName("summer")
    private List<String> summer;

    /**
     * Stores the four lists as given, null included; nothing is copied, so later changes to the
     * caller's lists show here.
     */
    public EssentialDevicesResponse(
            List<String> allYear,
            List<String> notEssential,
            List<String> winter,
            List<String> summer)
    {
        this.allYear = allYear;
        this.notEssential = notEssential;
        this.winter = winter;
        this.summer = summer;
    }

    /**
     * Returns all year essential devices names
     *
     * @return the names, or an empty list when not set
     */
    public List<String> getAllYear()
    {
        // A null field gives a fresh empty list on each call, so items added to it are not kept; a
        // non-null field is returned itself, so changes to it alter this object.
        if (allYear == null)
        {
            return new ArrayList<>();
        }
        return allYear;
    }

    /**
     * Returns non-essential devices names
     *
     * @return the names, or an empty list when not set
     */
    public List<String> getNotEssential()
    {
        if (notEssential == null)
        {
            return new ArrayList<>();
        }
        return notEssential;
    }

    /**
     * Returns summer essential devices names
     *
     * @return the names, or an empty list when not set
     */
    public List<String> getSummer()
    {
        if (summer == null)
        {
            return new ArrayList<>();
        }
        return summer;
    }

    /**
     * Returns winter essential devices names
     *
     * @return the names, or an empty list when not set
     */
    public List<String> getWinter()
    {
        if (winter == null)
        {
            return new ArrayList<>();
        }
        return winter;
    }

    /**
     * The only way to tell a missing winter list from an empty one, since getWinter returns an
     * empty list in both cases.
     */
    public boolean isWinterNull()
    {
        return winter == null;
    }

    @SuppressWarnings("unused")
    public void setAllYear(List<String> allYear)
    {
        this.allYear = allYear;
    }

    @SuppressWarnings("unused")
    public void setNotEssential(List<String> notEssential)
    {
        this.notEssential = notEssential;
    }

    @SuppressWarnings("unused")
    public void setSummer(List<String> summer)
    {
        this.summer = summer;
    }

    @SuppressWarnings("unused")
    public void setWinter(List<String> winter)
    {
        this.winter = winter;
    }

    public EssentialDevicesResponse()
    {
    }

    // region Parcelable implementation
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStringList(this.allYear);
        dest.writeStringList(this.notEssential);
        dest.writeStringList(this.winter);
        dest.writeStringList(this.summer);
    }

    /**
     * Reads in the order writeToParcel writes, replacing all four lists on an existing instance.
     */
    public void readFromParcel(Parcel source)
    {
        this.allYear = source.createStringArrayList();
        this.notEssential = source.createStringArrayList();
        this.winter = source.createStringArrayList();
        this.summer = source.createStringArrayList();
    }

    /**
     * Used by CREATOR; its read order must stay in step with writeToParcel and readFromParcel.
     */
    protected EssentialDevicesResponse(Parcel in)
    {
        this.allYear = in.createStringArrayList();
        this.notEssential = in.createStringArrayList();
        this.winter = in.createStringArrayList();
        this.summer = in.createStringArrayList();
    }

    public static final Parcelable.Creator<EssentialDevicesResponse> CREATOR = new Parcelable.Creator<EssentialDevicesResponse>() {
        @Override
        public EssentialDevicesResponse createFromParcel(Parcel source)
        {
            return new EssentialDevicesResponse(source);
        }

        @Override
        public EssentialDevicesResponse[] newArray(int size)
        {
            return new EssentialDevicesResponse[size];
        }
    };
    // endregion
}
