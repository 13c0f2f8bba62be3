/*
 * Defines seven constants with wire numbers 0 to 6 and a Wire enum adapter that converts between
 * those numbers and the constants.
 */
package app.cert;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ModuleType implements WireEnum {
    PORTIA(0),
    DSP1(1),
    DSP2(2),
    ACTIVATION(3),
    CONFIGURATION(4),
    FW_UPGRADE(5),
    UNKNOWN(6);

    /**
     * Decoding goes through fromValue; a number it maps to null makes the adapter throw
     * EnumConstantNotFoundException, which whoever decodes this enum must handle.
     */
    public static final ProtoAdapter<ModuleType> ADAPTER = new EnumAdapter<ModuleType>(ModuleType.class) {
        protected ModuleType fromValue(int value) {
            return ModuleType.fromValue(value);
        }
    };
    private final int value;

    private ModuleType(int value) {
        this.value = value;
    }

    /**
     * Numbers outside 0 to 6 return null instead of throwing; 6 maps to its own constant and is
     * not used as a fallback for unmatched numbers.
     */
    public static ModuleType fromValue(int value) {
        switch(value) {
            case 0:
                return PORTIA;
            case 1:
                return DSP1;
            case 2:
                return DSP2;
            case 3:
                return ACTIVATION;
            case 4:
                return CONFIGURATION;
            case 5:
                return FW_UPGRADE;
            case 6:
                return UNKNOWN;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
