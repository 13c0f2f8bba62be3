/*
 * Maps RF module numbers 0 to 6 from protobuf messages to enum constants and back, with getValue
 * used for encoding and the nested adapter delegating decoding to fromValue.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum RfModule implements WireEnum {
    RF_MODULE_NONE(0),
    RF_MODULE_PORTIA(1),
    RF_MODULE_ZIGBEE(2),
    RF_MODULE_SUBG(3),
    RF_MODULE_GSM(4),
    RF_MODULE_CDMA(5),
    RF_MODULE_LTE(6);

    /**
     * Single adapter instance used by messages that hold this enum.
     */
    public static final ProtoAdapter<RfModule> ADAPTER = new RfModuleAdapter();

    private final int value;

    RfModule(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Switches over the wire number. Values outside 0 to 6, for example 7, return null instead of
     * throwing, so a caller must handle a missing constant.
     */
    public static RfModule fromValue(int i) {
        switch (i) {
            case 0:
                return RF_MODULE_NONE;
            case 1:
                return RF_MODULE_PORTIA;
            case 2:
                return RF_MODULE_ZIGBEE;
            case 3:
                return RF_MODULE_SUBG;
            case 4:
                return RF_MODULE_GSM;
            case 5:
                return RF_MODULE_CDMA;
            case 6:
                return RF_MODULE_LTE;
            default:
                return null;
        }
    }

    private static final class RfModuleAdapter extends EnumAdapter<RfModule> {
        RfModuleAdapter() {
            super(RfModule.class);
        }

        @Override // com.squareup.wire.EnumAdapter
        protected RfModule fromValue(int i) {
            return RfModule.fromValue(i);
        }
    }
}
