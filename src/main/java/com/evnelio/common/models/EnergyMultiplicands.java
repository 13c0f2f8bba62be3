/*
 * Reuses every field and the parcel layout of OriginalEnergyMultiplicands and adds only its own
 * CREATOR. Unparcelling through that CREATOR therefore gives an EnergyMultiplicands rather than
 * the superclass.
 */
package com.evnelio.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An appliance's energy multiplier as it is now; the same pair as the one the server first sent
 * (OriginalEnergyMultiplicands).
 */
public class EnergyMultiplicands extends OriginalEnergyMultiplicands {

    public EnergyMultiplicands(String multiplicandEnum, Float multiplicandValue) {
        super(multiplicandEnum, multiplicandValue);
    }

    protected EnergyMultiplicands(Parcel in) {
        super(in);
    }

    /**
     * Needed because the inherited CREATOR builds the superclass. The protected Parcel constructor
     * leaves the field order entirely to the superclass.
     */
    public static final Parcelable.Creator<EnergyMultiplicands> CREATOR = new Parcelable.Creator<EnergyMultiplicands>() {
        @Override
        public EnergyMultiplicands createFromParcel(Parcel source) {
            return new EnergyMultiplicands(source);
        }

        @Override
        public EnergyMultiplicands[] newArray(int size) {
            return new EnergyMultiplicands[size];
        }
    };
}
