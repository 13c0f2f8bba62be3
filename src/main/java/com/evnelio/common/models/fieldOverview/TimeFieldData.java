/*
 * Holds one field's energy, revenue, power and kwh2kWp figures, which Gson fills from JSON, and
 * lets them be passed between Android components as a Parcelable. A Parcel stores no field names,
 * so writeToParcel and the Parcel constructor must handle the five values in the same order.
 * CREATOR is the entry point the platform uses to rebuild an instance.
 */
package com.evnelio.common.models.fieldOverview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeFieldData implements Parcelable {

    @Expose
    @SerializedName("fieldId")
    private String fieldId;

    @Expose
    @SerializedName("energy")
    private Float energy;

    /**
     * Revenue is kept as a string as received, unlike the numeric fields around it.
     */
    @Expose
    @SerializedName("revenue")
    private String revenue;

    @Expose
    @SerializedName("power")
    private Double power;

    @Expose
    @SerializedName("kwh2kWp")
    private Double kwh2kWp;


    public TimeFieldData(){
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public Float getEnergy() {
        return energy;
    }

    public String getFieldId() {
        return fieldId;
    }

    public Double getKwh2kWp() {
        return kwh2kWp;
    }

    public Double getPower() {
        return power;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setEnergy(Float energy) {
        this.energy = energy;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setKwh2kWp(Double kwh2kWp) {
        this.kwh2kWp = kwh2kWp;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public static final Creator<TimeFieldData> CREATOR = new Creator<TimeFieldData>() {
        @Override
        public TimeFieldData createFromParcel(Parcel in) {
            return new TimeFieldData(in);
        }

        @Override
        public TimeFieldData[] newArray(int size) {
            return new TimeFieldData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fieldId);
        // writeValue is used for the boxed numbers because it also records the type, so a null
        // energy, power or kwh2kWp survives the round trip; writeString keeps null strings too.
        dest.writeValue(energy);
        dest.writeString(revenue);
        dest.writeValue(power);
        dest.writeValue(kwh2kWp);
    }

    /**
     * Reads back in the order writeToParcel wrote: fieldId, energy, revenue, power, kwh2kWp. A new
     * field must go at the same position in both methods, or every later value shifts.
     */
    protected TimeFieldData(Parcel in) {
        fieldId = in.readString();
        // readValue returns Object, so each cast must match the boxed type that was written;
        // reading a Double into Float would throw ClassCastException.
        energy = (Float) in.readValue(Float.class.getClassLoader());
        revenue = in.readString();
        power = (Double) in.readValue(Double.class.getClassLoader());
        kwh2kWp = (Double) in.readValue(Double.class.getClassLoader());
    }
}
