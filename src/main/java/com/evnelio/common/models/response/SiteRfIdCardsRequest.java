package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnelio.common.models.RFIDCard;
import com.evnelio.common.models.RFIDCardRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SiteRfIdCardsRequest implements Parcelable {

    @Expose
    @SerializedName("rfIdList")
    private ArrayList<RFIDCardRequest> cards;

    /**
     * Wraps each RFIDCard in an RFIDCardRequest; a null argument gives an empty list, never a null
     * one.
     */
    public SiteRfIdCardsRequest(ArrayList<RFIDCard> c) {
        cards = new ArrayList<>();
        if (c != null) {
            for (RFIDCard card : c) {
                cards.add(new RFIDCardRequest(card));
            }
        }
    }

    public SiteRfIdCardsRequest() {
        this.cards = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Replaces the list with the one read from the parcel; elements are rebuilt through
     * RFIDCardRequest.CREATOR.
     */
    public void readFromParcel(Parcel source) {
        this.cards = source.createTypedArrayList(RFIDCardRequest.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs the same element type that the readers use with RFIDCardRequest.CREATOR.
        dest.writeTypedList(this.cards);
    }

    protected SiteRfIdCardsRequest(Parcel in) {
        this.cards = in.createTypedArrayList(RFIDCardRequest.CREATOR);
    }

    public static final Parcelable.Creator<SiteRfIdCardsRequest> CREATOR = new Parcelable.Creator<SiteRfIdCardsRequest>() {
        @Override
        public SiteRfIdCardsRequest createFromParcel(Parcel source) {
            return new SiteRfIdCardsRequest(source);
        }

        @Override
        public SiteRfIdCardsRequest[] newArray(int size) {
            return new SiteRfIdCardsRequest[size];
        }
    };
}
