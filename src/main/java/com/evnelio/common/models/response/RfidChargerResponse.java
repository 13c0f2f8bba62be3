package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapping json response object.
 */
public class RfidChargerResponse implements Parcelable {

    @SerializedName("lastModified")
    @Expose
    private String lastModifiedString;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Parses the timestamp with millisecond precision and a numeric zone, such as
     * "2020-01-02T03:04:05.678+0000". Returns null when the string is null, empty or does not
     * parse.
     */
    public Date getLastModifiedDate() {
        if (lastModifiedString != null && !lastModifiedString.isEmpty()) {
            // A new formatter on every call, because SimpleDateFormat is not thread-safe.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                return formatter.parse(lastModifiedString);

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public String getLastModifiedString() {
        return lastModifiedString;
    }

    public RfidChargerResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id before lastModified to match the order in writeToParcel; changing either one means
     * changing both.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.lastModifiedString = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.lastModifiedString);
    }

    /**
     * Uses the same read order as readFromParcel and writeToParcel.
     */
    protected RfidChargerResponse(Parcel in) {
        this.id = in.readString();
        this.lastModifiedString = in.readString();
    }

    public static final Parcelable.Creator<RfidChargerResponse> CREATOR = new Parcelable.Creator<RfidChargerResponse>() {
        @Override
        public RfidChargerResponse createFromParcel(Parcel source) {
            return new RfidChargerResponse(source);
        }

        @Override
        public RfidChargerResponse[] newArray(int size) {
            return new RfidChargerResponse[size];
        }
    };
}
