/*
 * Carries one utilization figure: a value, its unit and a percentage. Android can pass it between
 * components through a Parcel. The string constants are fixed labels for kinds of figure, such as
 * import, export or self consumption. Writing and reading a Parcel must keep the same field order
 * (value, unit, percentage), or fields come back swapped or mistyped.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UtilizationElement implements Parcelable {
    public final static String SELF_CONSUMPTION = "selfConsumption";
    public final static String SELF_CONSUMPTION_FOR_PRODUCTION = "selfConsumptionForProduction";
    public final static String SELF_CONSUMPTION_FOR_CONSUMPTION = "selfConsumptionForConsumption";
    public final static String BATTERY_SELF_CONSUMPTION = "batterySelfConsumption";
    public final static String IMPORT = "import";
    public final static String EXPORT = "export";
    public final static String SOLAR = "solar";
    public final static String USED = "used";
    public final static String UNKNOWN_PRODUCTION_PERCENTAGE = "unknownProductionPercentage";
    public final static String UNKNOWN_CONSUMPTION_PERCENTAGE = "unknownConsumptionPercentage";
    public final static String PRODUCTION = "production";
    public final static String CONSUMPTION = "consumption";


    private Float value;
    private String unit;
    private Float percentage;

    public UtilizationElement() {
    }

    public void setValue(Float value) {
        this.value = value;
    }

    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Float getPercentage() {
        return percentage;
    }

    public Float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public UtilizationElement(Float value, String unit, Float percentage) {
        this.value = value;
        this.unit = unit;
        this.percentage = percentage;
    }

    /**
     * Builds an element that carries only a percentage. Float.valueOf("0") sets value to 0.0f and
     * unit is set to an empty string, so neither getter returns null for such an element.
     */
    public UtilizationElement(Float percentage) {
        this.value = Float.valueOf("0");
        this.unit = "";
        this.percentage = percentage;
    }

    /**
     * Android uses CREATOR to rebuild elements from a Parcel and to size arrays of them;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<UtilizationElement> CREATOR = new Parcelable.Creator<UtilizationElement>() {
        @Override
        public UtilizationElement createFromParcel(Parcel source) {
            return new UtilizationElement(source);
        }

        @Override
        public UtilizationElement[] newArray(int size) {
            return new UtilizationElement[size];
        }
    };

    /**
     * Reads the three fields in the order writeToParcel wrote them. readValue gives back null for
     * a value written as null, so nullable Floats survive the round trip.
     */
    protected UtilizationElement(Parcel in) {
        this.value = (Float) in.readValue(Float.class.getClassLoader());
        this.unit = in.readString();
        this.percentage = (Float) in.readValue(Float.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Floats instead of writeFloat because it can record null as
        // well as a number.
        dest.writeValue(this.value);
        dest.writeString(this.unit);
        dest.writeValue(this.percentage);
    }

    /**
     * Refills an existing element in place, reading the same field order as writeToParcel, exactly
     * as the Parcel constructor does.
     */
    public void readFromParcel(Parcel source) {
        this.value = (Float) source.readValue(Float.class.getClassLoader());
        this.unit = source.readString();
        this.percentage = (Float) source.readValue(Float.class.getClassLoader());
    }
}
