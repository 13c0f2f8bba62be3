/*
 * Enumerates controller kinds, each with an explicit wire number. The constants are not listed in
 * number order, and not every number in the range has one. fromValue maps a number back to its
 * constant and gives null for any number without one. The nested adapter uses fromValue when
 * decoding; a null result surfaces as the EnumConstantNotFoundException that Controller's decoder
 * catches and keeps as an unknown field. getValue supplies the number when encoding.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum (general_types.ControllerType) of the controllers inside a device. The names other
 * than the DSPs' are those of activator.popup.ControllerType; the number in parentheses is the
 * wire value, numbered as brileVel.ControllerTypeKmm numbers them (the app converts one into the
 * other by number); the controllers that enum lacks follow its last number.
 */
public enum ControllerType implements WireEnum {
    /**
     * The argument is the wire number, not the ordinal, so reordering the constants changes
     * nothing on the wire. A new constant needs both its number here and a matching case in
     * fromValue; without the case it decodes as unknown.
     */
    PORTIA(0),
    JUPITER_DSP1(3),
    JUPITER_DSP2(4),
    VENUS3_DSP1(8),
    VENUS3_DSP2(9),
    BOOSTER(29),
    FOUR_BOX(22),
    CAN_P_CB(33),
    JAPAN_AC_SOCKET(34),
    SUBG_NCP(32),
    ORION_MNGR(40),
    ORION_PWR(42),
    ORION_PLC_MNGR(44),
    EVSE(13),
    METER(15),
    BUI_SUBG(56),
    BUI(21),
    BATTERY(57),
    SE_DCDC(14),
    LG_DCDC(16),
    LG_BMS(17),
    DR_METER(26),
    SE_BATTERY_SMCU(25),
    SE_BATTERY_DCDC(27),
    SE_BATTERY_BMS(28),
    BATTERY_KSTAR_OEM_BMS(52),
    SMART_WATER_HEATER(46),
    SMART_WATER_HEATER_PRSE(53),
    SMART_AC_RELAY(36),
    BATTERY_RSS25_PM_SIM(58),
    BATTERY_RSS25_EM_DCDC(59),
    BATTERY_RSS25_EM_BMS(60),
    VENUS4(61),
    LPZ_MCU(62);

    /**
     * The single adapter that Controller's adapter calls for tag 1.
     */
    public static final ProtoAdapter<ControllerType> ADAPTER = new ControllerTypeAdapter();

    /**
     * The number written to the wire for this constant.
     */
    private final int value;

    ControllerType(int value) {
        this.value = value;
    }

    /**
     * Returns null for unknown numbers.
     */
    public static ControllerType fromValue(int value) {
        // Each case must agree with a constructor argument above. For example, 57 gives BATTERY,
        // while 5, which has no constant, falls to default and gives null.
        switch (value) {
            case 0:
                return PORTIA;
            case 3:
                return JUPITER_DSP1;
            case 4:
                return JUPITER_DSP2;
            case 8:
                return VENUS3_DSP1;
            case 9:
                return VENUS3_DSP2;
            case 29:
                return BOOSTER;
            case 22:
                return FOUR_BOX;
            case 33:
                return CAN_P_CB;
            case 34:
                return JAPAN_AC_SOCKET;
            case 32:
                return SUBG_NCP;
            case 40:
                return ORION_MNGR;
            case 42:
                return ORION_PWR;
            case 44:
                return ORION_PLC_MNGR;
            case 13:
                return EVSE;
            case 15:
                return METER;
            case 56:
                return BUI_SUBG;
            case 21:
                return BUI;
            case 57:
                return BATTERY;
            case 14:
                return SE_DCDC;
            case 16:
                return LG_DCDC;
            case 17:
                return LG_BMS;
            case 26:
                return DR_METER;
            case 25:
                return SE_BATTERY_SMCU;
            case 27:
                return SE_BATTERY_DCDC;
            case 28:
                return SE_BATTERY_BMS;
            case 52:
                return BATTERY_KSTAR_OEM_BMS;
            case 46:
                return SMART_WATER_HEATER;
            case 53:
                return SMART_WATER_HEATER_PRSE;
            case 36:
                return SMART_AC_RELAY;
            case 58:
                return BATTERY_RSS25_PM_SIM;
            case 59:
                return BATTERY_RSS25_EM_DCDC;
            case 60:
                return BATTERY_RSS25_EM_BMS;
            case 61:
                return VENUS4;
            case 62:
                return LPZ_MCU;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        // The encoder writes this number, not the ordinal.
        return this.value;
    }

    private static final class ControllerTypeAdapter extends EnumAdapter<ControllerType> {
        ControllerTypeAdapter() {
            super(ControllerType.class);
        }

        @Override
        protected ControllerType fromValue(int value) {
            // Delegates to the public lookup, so encoding and decoding share one mapping and
            // cannot disagree.
            return ControllerType.fromValue(value);
        }
    }
}
