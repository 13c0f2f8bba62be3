package com.evnelio.common.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Non-strict, so unknown XML elements and attributes are ignored.
 */
@Root(strict = false, name = "revenue")
public class RevenueResponse implements Parcelable {

    @Attribute(required = false, name = "localized")
    private String localized;

    /**
     * Element text parsed as a float; stays 0 when absent.
     */
    @Text(required = false)
    private float value;


    public RevenueResponse() {
    }

    public String getLocalized() {
        return localized;
    }

    public float getValue() {
        return value;
    }

    public void setLocalized(String localized) {
        this.localized = localized;
    }

    public void setValue(float value) {
        this.value = value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localized);
        dest.writeFloat(this.value);
    }

    protected RevenueResponse(Parcel in) {
        this.localized = in.readString();
        this.value = in.readFloat();
    }

    public static final Parcelable.Creator<RevenueResponse> CREATOR = new Parcelable.Creator<RevenueResponse>() {
        @Override
        public RevenueResponse createFromParcel(Parcel source) {
            return new RevenueResponse(source);
        }

        @Override
        public RevenueResponse[] newArray(int size) {
            return new RevenueResponse[size];
        }
    };
}
