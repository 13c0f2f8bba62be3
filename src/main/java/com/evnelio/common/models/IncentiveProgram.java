/*
 * Describes one incentive program as four strings, parsed by Gson and passed as a Parcelable.
 * writeToParcel writes the id, name, link and value in that order. readFromParcel and the Parcel
 * constructor behind CREATOR each read them back in the same order. Changing one without the
 * others shifts every value into the wrong field.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncentiveProgram implements Parcelable {
    @Expose
    @SerializedName("programId")
    private String programId;

    @Expose
    @SerializedName("programName")
    private String programName;

    @Expose
    @SerializedName("programLink")
    private String programLink;

    /**
     * Kept as a String, so any amount or unit text arrives unparsed.
     */
    @Expose
    @SerializedName("incentiveValue")
    private String incentiveValue;

    public IncentiveProgram() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String  getIncentiveValue() {
        return incentiveValue;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProgramLink() {
        return programLink;
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * Refills an existing instance with the same four reads as the Parcel constructor, so both
     * must track writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        programId = in.readString();
        programName = in.readString();
        programLink = in.readString();
        incentiveValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(programName);
        dest.writeString(programLink);
        dest.writeString(incentiveValue);
    }

    public static final Parcelable.Creator<IncentiveProgram> CREATOR = new Parcelable.Creator<IncentiveProgram>() {
        public IncentiveProgram createFromParcel(Parcel in) {
            return new IncentiveProgram(in);
        }

        public IncentiveProgram[] newArray(int size) {
            return new IncentiveProgram[size];
        }
    };

    protected IncentiveProgram(Parcel in) {
        programId = in.readString();
        programName = in.readString();
        programLink = in.readString();
        incentiveValue = in.readString();
    }
}
