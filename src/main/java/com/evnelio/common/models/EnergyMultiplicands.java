package com.evnelio.common.models;

import android.os.Parcel;

/**
 * An appliance's energy multiplier as it is now; the same pair as the one the server first sent
 * (OriginalEnergyMultiplicands), whose parcel creator makes these.
 */
public class EnergyMultiplicands extends OriginalEnergyMultiplicands {

    public EnergyMultiplicands(String multiplicandEnum, Float multiplicandValue) {
        super(multiplicandEnum, multiplicandValue);
    }

    protected EnergyMultiplicands(Parcel in) {
        super(in);
    }
}
