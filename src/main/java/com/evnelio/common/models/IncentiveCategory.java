/*
 * Groups incentive programs under a category name and an icon URL, parsed by Gson and passed
 * between Android components as a Parcelable. writeToParcel writes the name, the icon URL and then
 * the program list. Both readFromParcel and the Parcel constructor used by CREATOR read them back
 * in that order, so all three must change together.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IncentiveCategory implements Parcelable {
    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("programs")
    private ArrayList<IncentiveProgram> incentivePrograms;

    public IncentiveCategory () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<IncentiveProgram> getIncentivePrograms() {
        return incentivePrograms;
    }

    /**
     * Fills an existing instance and always creates a fresh list, so a null list written by
     * writeToParcel reads back as an empty list.
     */
    public void readFromParcel(Parcel in) {
        categoryName = in.readString();
        iconUrl = in.readString();
        incentivePrograms = new ArrayList();
        // The IncentiveProgram class loader lets the parcel rebuild each program through that
        // class's CREATOR.
        in.readList(incentivePrograms, IncentiveProgram.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        dest.writeString(iconUrl);
        dest.writeList(incentivePrograms);
    }

    public static final Parcelable.Creator<IncentiveCategory> CREATOR = new Parcelable.Creator<IncentiveCategory>() {
        public IncentiveCategory createFromParcel(Parcel in) {
            return new IncentiveCategory(in);
        }

        public IncentiveCategory[] newArray(int size) {
            return new IncentiveCategory[size];
        }
    };

    protected IncentiveCategory(Parcel in) {
        categoryName = in.readString();
        iconUrl = in.readString();
        incentivePrograms = new ArrayList();
        in.readList(incentivePrograms, IncentiveProgram.class.getClassLoader());
    }
}
