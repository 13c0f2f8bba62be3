/*
 * Models an RFID charging card: its id, name, status, expiry date as text and the ids of chargers
 * it is linked to, filled by Gson or rebuilt from a Parcel. Identity rests on id alone through
 * equals and hashCode, while isTheSame compares id, name, expiry and status for a full content
 * check. Status strings are matched against the constants below to pick translated labels and a
 * sort rank. The expiry text is parsed into a Date only when asked for.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import localization.TranslationManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RFIDCard implements Parcelable {
    public static final String ACCEPTED = "Accepted";
    public static final String ALL_ID = "ALL";
    public static final String BLOCKED = "Blocked";
    public static final Creator<RFIDCard> CREATOR = new ParcelCreator();
    public static final String EXPIRED = "Expired";
    public static final String INVALID = "Invalid";
    public static final String NONE_ID = "NONE";
    @Expose
    @SerializedName("chargers")
    private List<String> chargerIds;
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

    static class ParcelCreator implements Creator<RFIDCard> {
        ParcelCreator() {
        }

        public RFIDCard createFromParcel(Parcel source) {
            return new RFIDCard(source);
        }

        public RFIDCard[] newArray(int size) {
            return new RFIDCard[size];
        }
    }

    /**
     * Defaults are an empty charger list, no name or expiry, and status Invalid; id stays null.
     */
    public RFIDCard() {
        this.chargerIds = new ArrayList();
        this.name = null;
        this.status = INVALID;
        this.expiryDateString = null;
    }

    public RFIDCard(String Id, String name) {
        this(Id, name, INVALID, null);
    }

    /**
     * chargerIds is not a parameter, so it starts as a new empty list; the status passed in is
     * stored as given, even null.
     */
    public RFIDCard(String id, String name, String status, String expiryDateString) {
        this.chargerIds = new ArrayList();
        this.name = null;
        this.status = INVALID;
        this.expiryDateString = null;
        this.name = name;
        this.id = id;
        this.expiryDateString = expiryDateString;
        this.status = status;
    }

    protected RFIDCard(Parcel in) {
        this.chargerIds = new ArrayList();
        this.name = null;
        this.status = INVALID;
        this.expiryDateString = null;
        // Reads chargerIds, id, name, status and expiry in the order writeToParcel writes them;
        // the list read here replaces the empty default.
        this.chargerIds = in.createStringArrayList();
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readString();
        this.expiryDateString = in.readString();
    }

    /**
     * Builds a new card with the same id, name, status and expiry and its own list of charger ids.
     * new String(this.id) throws NullPointerException when id is null, so the id must be set
     * first. A null or empty list is not copied, so the copy keeps the empty list from its
     * constructor.
     */
    public RFIDCard copy() {
        RFIDCard ret = new RFIDCard(new String(this.id), this.name, this.status, this.expiryDateString);
        if (!(this.chargerIds == null || this.chargerIds.isEmpty())) {
            ret.setChargerIds(new ArrayList(this.chargerIds));
        }
        return ret;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Cards are equal when their ids match, with a null id treated as "", so a card with id ""
     * equals one with a null id. hashCode gives 0 for both of these, which keeps the two methods
     * consistent. Name, status and expiry are ignored.
     */
    public boolean equals(Object other) {
        if (!(other instanceof RFIDCard)) {
            return false;
        }
        if (other == null) {
            return false;
        }
        String str = "";
        if ((this.id == null ? str : this.id).equals(((RFIDCard) other).id != null ? ((RFIDCard) other).id : str)) {
            return true;
        }
        return false;
    }

    public List<String> getChargerIds() {
        return this.chargerIds;
    }

    /**
     * Falls back to the id when the name is null or empty, so a card named "" shows its id.
     */
    public String getDefaultName() {
        return (this.name == null || this.name.isEmpty()) ? this.id : this.name;
    }

    /**
     * Parses with the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, where Z expects a numeric offset such as
     * +0000. Text that does not fit yields null after the stack trace is printed, and a null or
     * empty string also yields null. A new formatter is built on each call.
     */
    public Date getExpiryDate() {
        if (this.expiryDateString == null || this.expiryDateString.isEmpty()) {
            return null;
        }
        Date ret = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            return inputFormat.parse(this.expiryDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return ret;
        }
    }

    public String getExpiryDateAsString() {
        return this.expiryDateString;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getStatus() {
        return this.status != null ? this.status : INVALID;
    }

    /**
     * Maps the status to a translation key through an index. Accepted, Expired and Blocked get
     * their own labels, while Invalid (index 3), any other text and null all fall to the Unknown
     * label. The switch is case-sensitive, so "accepted" also shows Unknown.
     */
    public String getStatusAsString() {
        if (this.status == null) {
            return TranslationManager.getInstance().translate("API_RFID_Status_Unknown_Label_MAX_15");
        }
        int c;
        switch (this.status) {
            case ACCEPTED:
                c = 0;
                break;
            case INVALID:
                c = 3;
                break;
            case EXPIRED:
                c = 1;
                break;
            case BLOCKED:
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        switch (c) {
            case 0:
                return TranslationManager.getInstance().translate("API_RFID_Status_Accepted_Label_MAX_15");
            case 1:
                return TranslationManager.getInstance().translate("API_RFID_Status_Expired_Label_MAX_15");
            case 2:
                return TranslationManager.getInstance().translate("API_RFID_Status_Blocked_Label_MAX_15");
            default:
                return TranslationManager.getInstance().translate("API_RFID_Status_Unknown_Label_MAX_15");
        }
    }

    /**
     * Gives a rank for sorting by status: Invalid, null and unknown text give 0, Expired 1,
     * Accepted 2 and Blocked 3. For example, Blocked maps to 4 in the first switch and then to 3.
     */
    public int getStatusSortOrder() {
        if (this.status == null) {
            return 0;
        }
        int c;
        switch (this.status) {
            case ACCEPTED:
                c = 3;
                break;
            case INVALID:
                c = 0;
                break;
            case EXPIRED:
                c = 2;
                break;
            case BLOCKED:
                c = 4;
                break;
            default:
                c = -1;
                break;
        }
        switch (c) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }

    /**
     * Compares id, name and expiry, where null equals only null, and then requires a status on
     * both sides. Two cards with null status are therefore never the same, even when everything
     * else matches. Charger ids are not compared.
     */
    public boolean isTheSame(RFIDCard other) {
        if (other == null) {
            return false;
        }
        if (this.id != null || other.id != null) {
            if (this.id == null) {
                return false;
            }
            if (other.id == null) {
                return false;
            }
            if (!this.id.equals(other.id)) {
                return false;
            }
        }
        if (this.name != null || other.name != null) {
            if (this.name == null) {
                return false;
            }
            if (other.name == null) {
                return false;
            }
            if (!this.name.equals(other.name)) {
                return false;
            }
        }
        if (this.expiryDateString != null || other.expiryDateString != null) {
            if (this.expiryDateString == null) {
                return false;
            }
            if (other.expiryDateString == null) {
                return false;
            }
            if (!this.expiryDateString.equals(other.expiryDateString)) {
                return false;
            }
        }
        if (this.status == null || other.status == null) {
            return false;
        }
        if (!this.status.equals(other.status)) {
            return false;
        }
        return true;
    }

    /**
     * Replaces every field, including the charger list, in the same order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        this.chargerIds = in.createStringArrayList();
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readString();
        this.expiryDateString = in.readString();
    }

    public void setChargerIds(List<String> chargerIds) {
        this.chargerIds = chargerIds;
    }

    /**
     * Keeps the new text only if getExpiryDate can parse it; otherwise, and for "" or null, the
     * expiry is cleared to null.
     */
    public void setExpiryDateFromString(String newDateString) {
        this.expiryDateString = newDateString;
        if (getExpiryDate() == null) {
            this.expiryDateString = null;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.chargerIds);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.status);
        dest.writeString(this.expiryDateString);
    }
}
