/*
 * Carries an RFID card's id, name, status and expiry text as a request body for Gson, without the
 * charger list, and can travel in a Parcel. It is built empty or from an RFIDCard. Like that
 * class, it treats two requests as equal when their ids match.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFIDCardRequest implements Parcelable {
    public static final Creator<RFIDCardRequest> CREATOR = new ParcelCreator();
    @Expose
    @SerializedName("expiryDate")
    private String expiryDateString;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("status")
    private String status;

    static class ParcelCreator implements Creator<RFIDCardRequest> {
        ParcelCreator() {
        }

        public RFIDCardRequest createFromParcel(Parcel source) {
            return new RFIDCardRequest(source);
        }

        public RFIDCardRequest[] newArray(int size) {
            return new RFIDCardRequest[size];
        }
    }

    public RFIDCardRequest() {
        this.id = "";
        this.name = null;
        this.status = RFIDCard.INVALID;
        this.expiryDateString = null;
    }

    /**
     * card must not be null. Status comes through getStatus, so a card with a null status becomes
     * Invalid here; the other fields are taken as stored.
     */
    public RFIDCardRequest(RFIDCard card) {
        this.id = "";
        this.name = null;
        this.status = RFIDCard.INVALID;
        this.expiryDateString = null;
        this.id = card.getId();
        this.name = card.getName();
        this.status = card.getStatus();
        this.expiryDateString = card.getExpiryDateAsString();
    }

    protected RFIDCardRequest(Parcel in) {
        this.id = "";
        this.name = null;
        this.status = RFIDCard.INVALID;
        this.expiryDateString = null;
        // Reads id, name, status and expiry in the order writeToParcel writes them; every default
        // above is replaced, and each field may come back null.
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readString();
        this.expiryDateString = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (!(other instanceof RFIDCardRequest)) {
            return false;
        }
        if (other == null) {
            return false;
        }
        String str = "";
        // A null id compares as "", which matches hashCode returning 0 for both null and "".
        if ((this.id == null ? str : this.id).equals(((RFIDCardRequest) other).id != null ? ((RFIDCardRequest) other).id : str)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readString();
        this.expiryDateString = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.status);
        dest.writeString(this.expiryDateString);
    }
}
