/*
 * Holds one validation message as a translation key plus optional parameters. It can be read from
 * JSON through Gson and from XML through Simple XML, and passed through an Android Parcel.
 * getLocalizedMessage looks the key up in TranslationManager with an "API_" prefix and falls back
 * to the bare key.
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

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ValidationResultEntry implements Parcelable {

    @Expose
    @SerializedName("messageKey")
    @Element(name = "messageKey", required = false)
    private String messageKey;

    @Expose
    @SerializedName("params")
    @ElementList(inline = true, required = false, entry = "param")
    private List<String> params;

    public ValidationResultEntry() {
    }

    /**
     * A null source leaves both fields null, the same as the empty constructor.
     */
    public ValidationResultEntry(HAValidationResultEntry info) {
        if (info == null)
            return;

        messageKey = info.getMessageKey();
        params = info.getParams();
    }

    /**
     * Prefixes the key with "API_". With one or more params it calls formatText, passing them as a
     * String array; otherwise it calls translate. If the lookup yields null or an empty string,
     * the bare key is returned, so key X with no translation gives "X".
     */
    public String getLocalizedMessage() {
        String message;
        if (getParams() != null && getParams().size() > 0)
            message = TranslationManager.getInstance().formatText("API_" + getMessageKey(), getParams().toArray(new String[getParams().size()]));
        else
            message = TranslationManager.getInstance().translate("API_" + getMessageKey());

        if (TextUtils.isEmpty(message))
            return getMessageKey();

        return message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public List<String> getParams() {
        return params;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public static final Creator<ValidationResultEntry> CREATOR = new Creator<ValidationResultEntry>() {
        @Override
        public ValidationResultEntry createFromParcel(Parcel in) {
            return new ValidationResultEntry(in);
        }

        @Override
        public ValidationResultEntry[] newArray(int size) {
            return new ValidationResultEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A marker byte, 0 or 1, tells the reader whether a params list follows, so a null list stays
     * null after a round trip instead of becoming empty.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(messageKey);
        if (params == null)
            parcel.writeByte((byte)0);
        else {
            parcel.writeByte((byte) 1);
            parcel.writeList(params);

        }

    }

    /**
     * Must read in the order writeToParcel writes: the key, then the marker byte, then the list
     * only when the marker is 1.
     */
    protected ValidationResultEntry(Parcel in) {
        messageKey = in.readString();
        if (in.readByte() == 1) {
            params = new ArrayList<>();
            in.readList(params, String.class.getClassLoader());
        } else {
            params = null;
        }
    }
}
