/*
 * Groups three estimates from JSON, namely estimated energy, CO2 and electric bill reduction, each
 * an EstimatedDataModel of value and unit. It parcels them as nested Parcelables in that order,
 * and the Parcel constructor reads them back in the same order with EstimatedDataModel's class
 * loader.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimatedPVProductionModel implements Parcelable
{

    /**
     * Each of the three stays null when the JSON lacks its key, and the getters then return null.
     */
    @Expose
    @SerializedName("estimatedEnergy") private EstimatedDataModel estimatedEnergy;

    @Expose
    @SerializedName("co2") private EstimatedDataModel co2;

    @Expose
    @SerializedName("electricBillReduction") private EstimatedDataModel electricBillReduction;

    public EstimatedPVProductionModel()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public EstimatedDataModel getCo2()
    {
        return co2;
    }

    public EstimatedDataModel getElectricBillReduction()
    {
        return electricBillReduction;
    }

    public EstimatedDataModel getEstimatedEnergy()
    {
        return estimatedEnergy;
    }

    @SuppressWarnings("unused")
    public void setCo2(EstimatedDataModel co2)
    {
        this.co2 = co2;
    }

    @SuppressWarnings("unused")
    public void setElectricBillReduction(EstimatedDataModel electricBillReduction)
    {
        this.electricBillReduction = electricBillReduction;
    }

    @SuppressWarnings("unused")
    public void setEstimatedEnergy(EstimatedDataModel estimatedEnergy)
    {
        this.estimatedEnergy = estimatedEnergy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeParcelable records each nested object's class name before its contents and writes a
        // null marker for a null field, so null comes back as null on reading.
        dest.writeParcelable(this.estimatedEnergy, flags);
        dest.writeParcelable(this.co2, flags);
        dest.writeParcelable(this.electricBillReduction, flags);
    }

    protected EstimatedPVProductionModel(Parcel in)
    {
        // readParcelable uses this class loader to resolve the recorded class name and find
        // EstimatedDataModel's CREATOR.
        this.estimatedEnergy = in.readParcelable(EstimatedDataModel.class.getClassLoader());
        this.co2 = in.readParcelable(EstimatedDataModel.class.getClassLoader());
        this.electricBillReduction = in.readParcelable(EstimatedDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<EstimatedPVProductionModel> CREATOR = new Parcelable.Creator<EstimatedPVProductionModel>()
    {
        @Override
        public EstimatedPVProductionModel createFromParcel(Parcel source)
        {
            return new EstimatedPVProductionModel(source);
        }

        @Override
        public EstimatedPVProductionModel[] newArray(int size)
        {
            return new EstimatedPVProductionModel[size];
        }
    };
}
