/*
 * Carries an action's code, its label value and a default flag, filled by Gson from JSON and
 * passed between Android components as a Parcelable. getActionTextAsString compares the actionText
 * value, not actionOp, with three known constants and returns the translated label for the one
 * that matches. writeToParcel and the Parcel constructor must keep the same field order, since a
 * Parcel is read back strictly in sequence.
 */
package com.evnelio.common.models.selreRo;

import android.os.Parcel;
import android.os.Parcelable;

import localization.TranslationManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionOperationDetails implements Parcelable {

    @SerializedName("actionOp")
    @Expose
    public String actionOp;
    @SerializedName("actionText")
    @Expose
    public String actionText;
    @SerializedName("defaultOp")
    @Expose
    public Boolean defaultOp;

    public ActionOperationDetails() {
    }

    /**
     * The values that getActionTextAsString compares actionText against.
     */
    public static final String CHARGE_NOW = "CHARGE_NOW";
    public static final String STOP_CHARGING = "STOP_CHARGING";
    public static final String FULL_POWER = "FULL_POWER";


    @Override
    public int describeContents() {
        return 0;
    }

    public @interface ActionTextEnum {
    }


    public String getActionOp() {
        return actionOp;
    }

    public String getActionText() {
        return actionText;
    }

    /**
     * Returns an empty string when actionText matches none of the three constants. A null
     * actionText makes the String switch throw NullPointerException, so it must be set before this
     * is called.
     */
    public String getActionTextAsString() {
        String res = "";
        switch (actionText) {
            case CHARGE_NOW:
                res = TranslationManager.getInstance().translate("API_SelreRo_Charger_Action_Charge__MAX_20");
                break;
            case STOP_CHARGING:
                res = TranslationManager.getInstance().translate("API_SelreRo_Charger_Action_Stop__MAX_20");
                break;
            case FULL_POWER:
                res = TranslationManager.getInstance().translate("API_SelreRo_Charger_Action_Full_Power__MAX_20");
                break;
        }
        return res;
    }

    public Boolean getDefaultOp() {
        return defaultOp;
    }


    public void setActionOp(String actionOp) {
        this.actionOp = actionOp;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setDefaultOp(Boolean defaultOp) {
        this.defaultOp = defaultOp;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionOp);
        dest.writeString(this.actionText);
        // writeValue keeps a null defaultOp null after the round trip, which a primitive boolean
        // write could not.
        dest.writeValue(this.defaultOp);
    }

    protected ActionOperationDetails(Parcel in) {
        this.actionOp = in.readString();
        this.actionText = in.readString();
        // Reads back in the order written: actionOp, actionText, then the boxed flag.
        this.defaultOp = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActionOperationDetails> CREATOR = new Parcelable.Creator<ActionOperationDetails>() {
        @Override
        public ActionOperationDetails createFromParcel(Parcel source) {
            return new ActionOperationDetails(source);
        }

        @Override
        public ActionOperationDetails[] newArray(int size) {
            return new ActionOperationDetails[size];
        }
    };
}
