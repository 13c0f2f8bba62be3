/*
 * Holds a site's RFID card list, the per-charger results of a card refresh and the refresh time,
 * filled from JSON by Gson and passed between Android components as a Parcelable. The refresh time
 * stays a raw string, and getRefreshDate parses it on each call. The update checks and
 * getResultGeneralWarningType compare each charger's last-modified date with that time to rate the
 * refresh as SUCCESS, PARTIALLY_FAILED or FAILED, and getGeneralWarningMsg turns that rating into
 * translated text. isDataUpToDate uses the earliest charger date instead. The parcel order is
 * refresh string, chargers, cards, and both readers depend on that order.
 */
package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import localization.TranslationManager;

import com.evnelio.common.models.HAValidationResult;
import com.evnelio.common.models.RFIDCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class SiteRfIdCardsResponse extends HAValidationResult implements Parcelable {

    /**
     * Result codes returned by getResultGeneralWarningType and switched on by
     * getGeneralWarningMsg.
     */
    public static final int SUCCESS = 0;
    public static final int PARTIALLY_FAILED = 1;
    public static final int FAILED = 2;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long MAX_UP_TO_DATE_DIFF_TIME = 60 * 60 * 1000;

    /**
     * Raw server timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ. Null or empty means there is
     * no refresh date.
     */
    @Expose
    @SerializedName("refreshDate")
    private String refreshDateString = "";

    /**
     * Its getter swaps a null list for a new empty one, so loops over it never see null.
     */
    @Expose
    @SerializedName("rfidChargerResponse")
    private ArrayList<RfidChargerResponse> rfidChargersResponse = new ArrayList<>();
    @Expose
    @SerializedName("rfIdCards")
    private ArrayList<RFIDCard> cards = new ArrayList<>();

    public SiteRfIdCardsResponse() {

    }

    /**
     * Sorts by name first and then by status order. Collections.sort is stable, so names stay in
     * order inside each status group. Example: (status 2, "b"), (1, "Z"), (1, "a") becomes a, b, Z
     * after the name sort and then a, Z, b. The list is sorted in place and returned, and null or
     * empty input gives a new list.
     */
    private ArrayList<RFIDCard> sortCards(ArrayList<RFIDCard> cards){
        if(cards == null || cards.isEmpty()){
            return new ArrayList<>();
        }

        Collections.sort(cards, new Comparator<RFIDCard>()
        {
            @Override
            public int compare(RFIDCard o1, RFIDCard o2)
            {
                return o1.getDefaultName().toLowerCase().compareTo(o2.getDefaultName().toLowerCase());
            }
        });

        Collections.sort(cards, new Comparator<RFIDCard>()
        {
            @Override
            public int compare(RFIDCard o1, RFIDCard o2)
            {
                return Integer.compare(o1.getStatusSortOrder(), o2.getStatusSortOrder());
            }
        });

        return cards;
    }

    /**
     * True when there are no chargers and no refresh date. Otherwise it is false as soon as one
     * charger has no date or a date before the refresh date. An empty list with a refresh date
     * also gives true, because the loop never runs.
     */
    public boolean didAllChargersWereUpdated(){
        if(this.getRfidChargersResponse().isEmpty() && this.getRefreshDate() == null){
            return true;
        }

        for (RfidChargerResponse chargerResponse : this.getRfidChargersResponse()) {

            // before() is only reached with a non-null refresh date, since before(null) throws;
            // without a refresh date a charger with a date counts as updated.
            if(chargerResponse.getLastModifiedDate() == null || (this.getRefreshDate() != null && chargerResponse.getLastModifiedDate().before(this.getRefreshDate()))){
                return false;
            }
        }

        return true;
    }

    public boolean finishRefreshWithWarnings(){
        return !this.didAllChargersWereUpdated();
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change this object.
     */
    public ArrayList<RFIDCard> getCards() {
        if(this.cards == null){
            return new ArrayList<>();
        }
        return cards;
    }

    /**
     * Finds the earliest charger last-modified date and returns that charger's string parsed again
     * with the server pattern. It returns null when no charger has a date, when the string is
     * empty or when parsing fails.
     */
    public Date getFirstLastChargerModifiedDate(){
        // Both conditions must hold to return early; a null list with a non-empty refresh string
        // goes on and the loop then sees an empty list.
        if(this.rfidChargersResponse == null && (this.refreshDateString == null || this.refreshDateString.isEmpty())){
            return null;
        }

        Date lastModifiedDate = null;
        String lastModifiedDateString = "";
        for (RfidChargerResponse chargerResponse : this.getRfidChargersResponse()) {
            // The first charger is always taken. After that, a charger replaces the current pick
            // only if it has a date that is earlier. For example, dates 10:00, 09:30 and 11:00
            // pick 09:30.
            if(lastModifiedDate == null || (chargerResponse.getLastModifiedDate() != null && lastModifiedDate.after(chargerResponse.getLastModifiedDate()))){
                lastModifiedDate = chargerResponse.getLastModifiedDate();
                lastModifiedDateString = chargerResponse.getLastModifiedString();
            }
        }

        if(lastModifiedDate == null){
            return null;
        }

        if(lastModifiedDateString.isEmpty()) {
            return null;
        }

        // The formatter is a local object, because SimpleDateFormat is not thread-safe. Z expects
        // a numeric offset such as +0200.
        SimpleDateFormat dateFormatFromServer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date convertedDate = null;
        try {
            convertedDate = dateFormatFromServer.parse(lastModifiedDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    public String getGeneralWarningMsg() {
        switch (getResultGeneralWarningType()) {
            case PARTIALLY_FAILED:
                return TranslationManager.getInstance().translate("API_RFID_Snack_Bar_Partially_Refresh_Failed_Body__MAX_40");
            case FAILED:
                return TranslationManager.getInstance().translate("API_RFID_Snack_Bar_Full_Refresh_Failed_Body__MAX_40");
            default:
                return "";
        }
    }

    /**
     * Parses the same string with the same pattern as getRefreshDate. The formatter is set to the
     * device default zone, but the Z offset in the string decides the instant.
     */
    public Date getNormalizedRefreshDate() {
        if(refreshDateString != null && !refreshDateString.isEmpty()) {
            SimpleDateFormat dateFormatFromServer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            TimeZone timeZone = TimeZone.getDefault();
            dateFormatFromServer.setTimeZone(timeZone);
            try {
                return dateFormatFromServer.parse(this.refreshDateString);
            }catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Parses again on every call, so loops that call it for each charger parse it each time. Bad
     * input is printed and gives null.
     */
    public Date getRefreshDate() {
        if(this.refreshDateString != null && !this.refreshDateString.isEmpty()) {
            SimpleDateFormat dateFormatFromServer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                return dateFormatFromServer.parse(this.refreshDateString);
            }catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getRefreshDateString() {
        return refreshDateString;
    }

    /**
     * Example with refresh at 10:00 and chargers at 10:05, 09:50 and null: one charger is updated
     * but not all, so the result is PARTIALLY_FAILED. If every charger is earlier or null, the
     * result is FAILED. An empty list with a refresh date leaves both flags at their starting
     * values, so the result is SUCCESS.
     */
    public int getResultGeneralWarningType() {
        if(this.getRfidChargersResponse().isEmpty() && this.getRefreshDate() == null){
            return SUCCESS;
        }

        boolean didAllChargersUpdated = true;
        boolean didAtLeastOneChargerUpdated = false;

        for (RfidChargerResponse chargerResponse : this.getRfidChargersResponse()) {

            if (chargerResponse.getLastModifiedDate() == null || (this.getRefreshDate() != null && chargerResponse.getLastModifiedDate().before(this.getRefreshDate()))) {
                didAllChargersUpdated = false;
            } else {
                didAtLeastOneChargerUpdated = true;
            }
        }

        if (!didAtLeastOneChargerUpdated && !didAllChargersUpdated) {
            return FAILED;
        }

        if (didAtLeastOneChargerUpdated && !didAllChargersUpdated) {
            return PARTIALLY_FAILED;
        }

        return SUCCESS;
    }

    /**
     * A null field gives a new list on each call, so anything added to it is lost.
     */
    public ArrayList<RfidChargerResponse> getRfidChargersResponse() {
        if(this.rfidChargersResponse == null){
            return new ArrayList<>();
        }
        return rfidChargersResponse;
    }

    /**
     * Sorting works on a new list, so the order of the cards field is left untouched. Each entry
     * is whatever copy() returns.
     */
    public ArrayList<RFIDCard> getSortedCopyOfCards(){
        ArrayList<RFIDCard> cardsCopy = new ArrayList<>();
        for (RFIDCard card: getCards()) {
            cardsCopy.add(card.copy());
        }

        cardsCopy = sortCards(cardsCopy);

        return cardsCopy;
    }

    /**
     * Example: earliest charger at 09:30 and now 10:15 gives a difference of 2,700,000 ms, which
     * is within 3,600,000, so the result is true. A date in the future gives a negative
     * difference, which is also true.
     */
    public boolean isDataUpToDate(){
        if(getFirstLastChargerModifiedDate() == null){
            return false;
        }
        long diff = System.currentTimeMillis() - getFirstLastChargerModifiedDate().getTime();
        if(diff <= MAX_UP_TO_DATE_DIFF_TIME){
            return true;
        }

        return false;
    }

    /**
     * A null list counts as no chargers, so at least two entries are needed.
     */
    public boolean isMultiChargers() {
        if(this.rfidChargersResponse != null && this.rfidChargersResponse.size() >= 2){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only this class's three fields go into the parcel, in the same order that readFromParcel and
     * the Parcel constructor read them. A null list comes back as null, and the getters cover that
     * case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.refreshDateString);
        dest.writeTypedList(this.rfidChargersResponse);
        dest.writeTypedList(this.cards);
    }

    public void readFromParcel(Parcel source) {
        this.refreshDateString = source.readString();
        this.rfidChargersResponse = source.createTypedArrayList(RfidChargerResponse.CREATOR);
        this.cards = source.createTypedArrayList(RFIDCard.CREATOR);
    }

    protected SiteRfIdCardsResponse(Parcel in) {
        this.refreshDateString = in.readString();
        this.rfidChargersResponse = in.createTypedArrayList(RfidChargerResponse.CREATOR);
        this.cards = in.createTypedArrayList(RFIDCard.CREATOR);
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SiteRfIdCardsResponse> CREATOR = new Parcelable.Creator<SiteRfIdCardsResponse>() {
        @Override
        public SiteRfIdCardsResponse createFromParcel(Parcel source) {
            return new SiteRfIdCardsResponse(source);
        }

        @Override
        public SiteRfIdCardsResponse[] newArray(int size) {
            return new SiteRfIdCardsResponse[size];
        }
    };
}
