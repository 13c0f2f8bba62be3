/*
 * Maps RF manufacturer numbers 0 to 4 in protobuf messages to enum constants and back for Wire,
 * pairing getValue for encoding with an adapter that decodes through fromValue.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum RfManufacturer implements WireEnum {
    RF_MANUFACTURER_NONE(0),
    RF_MANUFACTURER_EVNELIO(1),
    RF_MANUFACTURER_UBLOX(2),
    RF_MANUFACTURER_QUECTEL(3),
    RF_MANUFACTURER_TELIT(4);

    public static final ProtoAdapter<RfManufacturer> ADAPTER = new RfManufacturerAdapter();

    private final int value;

    RfManufacturer(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Tests each known number in turn. Any value other than 0 to 4, including negatives, reaches
     * the i != 4 check and returns null, which the adapter passes on unchanged.
     */
    public static RfManufacturer fromValue(int i) {
        if (i == 0) {
            return RF_MANUFACTURER_NONE;
        }
        if (i == 1) {
            return RF_MANUFACTURER_EVNELIO;
        }
        if (i == 2) {
            return RF_MANUFACTURER_UBLOX;
        }
        if (i == 3) {
            return RF_MANUFACTURER_QUECTEL;
        }
        if (i != 4) {
            return null;
        }
        return RF_MANUFACTURER_TELIT;
    }

    /**
     * Supplies only the number-to-constant step; reading and writing are left to the superclass.
     */
    private static final class RfManufacturerAdapter extends EnumAdapter<RfManufacturer> {
        RfManufacturerAdapter() {
            super(RfManufacturer.class);
        }

        @Override // com.squareup.wire.EnumAdapter
        protected RfManufacturer fromValue(int i) {
            return RfManufacturer.fromValue(i);
        }
    }
}
