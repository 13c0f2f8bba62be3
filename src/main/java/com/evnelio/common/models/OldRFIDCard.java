/*
 * An RFID card reference with an id and a name, parsed by Gson and passed through Parcels. Two
 * shared instances, ALL and NONE, use ALL_ID and NONE_ID as both id and name.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OldRFIDCard implements Parcelable {

    public final static String ALL_ID = "ALL";
    public final static String NONE_ID = "NONE";

    /**
     * The class defines no equals, so a card with id ALL that was unparceled or parsed is a
     * different object from ALL; match on getId against ALL_ID or NONE_ID instead.
     */
    public final static OldRFIDCard ALL = new OldRFIDCard(ALL_ID, ALL_ID);
    public final static OldRFIDCard NONE = new OldRFIDCard(NONE_ID, NONE_ID);

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    public OldRFIDCard(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Overwrites the id and name of this existing instance in the order writeToParcel wrote them,
     * id then name.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
    }

    public OldRFIDCard() {
    }

    /**
     * Used by CREATOR to build a new card from a Parcel, in the same order as readFromParcel.
     */
    protected OldRFIDCard(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<OldRFIDCard> CREATOR = new Parcelable.Creator<OldRFIDCard>() {
        @Override
        public OldRFIDCard createFromParcel(Parcel source) {
            return new OldRFIDCard(source);
        }

        @Override
        public OldRFIDCard[] newArray(int size) {
            return new OldRFIDCard[size];
        }
    };

}
