/*
 * Holds the estimated PV production model read from the JSON key EstimatedProduction and lets it
 * pass between Android components as a Parcelable; writeToParcel and the Parcel constructor carry
 * this single field as a nested Parcelable.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimatedProductionResponse implements Parcelable {

    @SerializedName("EstimatedProduction")
    @Expose
    private EstimatedPVProductionModel estimatedPVProductionModel;

    public EstimatedProductionResponse() {}

    /**
     * CREATOR is the object the Android runtime looks up to rebuild instances from a parcel; it
     * hands off to the Parcel constructor.
     */
    public static final Parcelable.Creator<EstimatedProductionResponse> CREATOR = new Parcelable.Creator<EstimatedProductionResponse>() {
        public EstimatedProductionResponse createFromParcel(Parcel in) {
            return new EstimatedProductionResponse(in);
        }

        public EstimatedProductionResponse[] newArray(int size) {
            return new EstimatedProductionResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public EstimatedPVProductionModel getEstimatedPVProductionModel() {
        return estimatedPVProductionModel;
    }

    public void setEstimatedPVProductionModel(EstimatedPVProductionModel estimatedPVProductionModel) {
        this.estimatedPVProductionModel = estimatedPVProductionModel;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(estimatedPVProductionModel, flags);
    }

    protected EstimatedProductionResponse(Parcel in) {
        // The model's own class loader is passed so that its Parcelable creator can be found when
        // reading.
        estimatedPVProductionModel = in.readParcelable(EstimatedPVProductionModel.class.getClassLoader());
    }
}
