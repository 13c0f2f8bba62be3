package com.evnelio.common.models.response;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.OldRFIDCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OldRFIDCardsResponse extends HAValidationResult {

    /**
     * The JSON key is "rfIdCards", not "cards"; renaming the field is fine but the key must stay.
     */
    @Expose
    @SerializedName("rfIdCards")
    private ArrayList<OldRFIDCard> cards;

    /**
     * Null when the response carries no "rfIdCards" entry.
     */
    public ArrayList<OldRFIDCard> getCards() {
        return cards;
    }
}
