/*
 * Carries one validation message as a numeric code, a message key and optional string parameters,
 * read by Gson and, non-strictly, by Simple XML. It can also cross Android component boundaries as
 * a Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR, must keep the
 * same field order. getLocalizedMessage turns the key and parameters into display text.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import localization.TranslationManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

/**
 * Non-strict, so Simple XML ignores elements that have no matching field.
 */
@Root(strict = false)
public class HAValidationResultEntry implements Parcelable{

    @Expose
    @SerializedName("messageCode")
    private Integer messageCode;

    @Expose
    @SerializedName("message")
    private String messageKey;

    @Expose
    @SerializedName("params")
    private List<String> params;

    /**
     * Reads in write order: messageKey, then a one-byte flag, then params only when the flag is
     * 0x01, so a null list comes back null instead of empty.
     */
    protected HAValidationResultEntry(Parcel in) {
        messageKey = in.readString();
        if (in.readByte() == 0x01) {
            params = new ArrayList();
            in.readList(params, String.class.getClassLoader());
        } else {
            params = null;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Looks up "API_" plus the key, formatted with the parameters when there are any. For example,
     * key Too_Long with params ["30"] asks formatText for API_Too_Long with ["30"]. A null or
     * empty result falls back to the raw key.
     */
    public String getLocalizedMessage(){
        String res = "";
        if(getParams() !=null && getParams().size()>0){
            res = TranslationManager.getInstance().formatText("API_"+getMessageKey(),getParams().toArray(new String[getParams().size()]));
        }
        else{
            res = TranslationManager.getInstance().translate("API_" + getMessageKey());
        }
        return TextUtils.isEmpty(res)? getMessageKey() : res;
    }

    public Integer getMessageCode() {
        return messageCode;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public List<String> getParams() {
        return params;
    }

    public void setMessageCode(Integer messageCode) {
        this.messageCode = messageCode;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageKey);
        if (params == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(params);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HAValidationResultEntry> CREATOR = new Parcelable.Creator<HAValidationResultEntry>() {
        @Override
        public HAValidationResultEntry createFromParcel(Parcel in) {
            return new HAValidationResultEntry(in);
        }

        @Override
        public HAValidationResultEntry[] newArray(int size) {
            return new HAValidationResultEntry[size];
        }
    };

    public HAValidationResultEntry() {
    }
}
