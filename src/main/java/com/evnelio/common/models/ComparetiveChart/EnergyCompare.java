/*
 * Wraps a list of CompareEnergyElement items so the whole comparison can go through a Parcel as
 * one object. Each element is written and rebuilt through its own CREATOR.
 */
package com.evnelio.common.models.ComparetiveChart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EnergyCompare implements Parcelable {
    private List<CompareEnergyElement> compareEnergyElementList;

    public EnergyCompare() {
        compareEnergyElementList = new ArrayList<>();

    }

    /**
     * createTypedArrayList uses CompareEnergyElement.CREATOR for each entry, pairing with
     * writeTypedList in writeToParcel.
     */
    protected EnergyCompare(Parcel in) {
        compareEnergyElementList = in.createTypedArrayList(CompareEnergyElement.CREATOR);
    }

    public static final Creator<EnergyCompare> CREATOR = new Creator<EnergyCompare>() {
        @Override
        public EnergyCompare createFromParcel(Parcel in) {
            return new EnergyCompare(in);
        }

        @Override
        public EnergyCompare[] newArray(int size) {
            return new EnergyCompare[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CompareEnergyElement> getCompareEnergyElementList() {
        return compareEnergyElementList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setCompareEnergyElementList(List<CompareEnergyElement> compareEnergyElementList) {
        this.compareEnergyElementList = compareEnergyElementList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(compareEnergyElementList);
    }
}
