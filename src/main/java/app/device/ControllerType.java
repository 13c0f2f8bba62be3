package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum (general_types.ControllerType) of the controllers inside a device. The names other
 * than the DSPs' are those of activator.popup.ControllerType; the number in parentheses is the
 * wire value.
 */
public enum ControllerType implements WireEnum {
    PORTIA(0),
    JUPITER_DSP1(1),
    JUPITER_DSP2(2),
    VENUS3_DSP1(3),
    VENUS3_DSP2(4),
    BOOSTER(5),
    FOUR_BOX(6),
    CAN_P_CB(7),
    JAPAN_AC_SOCKET(8),
    SUBG_NCP(9),
    ORION_MNGR(10),
    ORION_PWR(11),
    ORION_PLC_MNGR(12),
    EVSE(13),
    METER(14),
    BUI_SUBG(15),
    BUI(16),
    BATTERY(17),
    SE_DCDC(18),
    LG_DCDC(19),
    LG_BMS(20),
    DR_METER(21),
    SE_BATTERY_SMCU(22),
    SE_BATTERY_DCDC(23),
    SE_BATTERY_BMS(24),
    BATTERY_KSTAR_OEM_BMS(25),
    SMART_WATER_HEATER(26),
    SMART_WATER_HEATER_PRSE(27),
    SMART_AC_RELAY(28),
    BATTERY_RSS25_PM_SIM(29),
    BATTERY_RSS25_EM_DCDC(30),
    BATTERY_RSS25_EM_BMS(31),
    VENUS4(32),
    LPZ_MCU(33);

    public static final ProtoAdapter<ControllerType> ADAPTER = new ControllerTypeAdapter();

    private final int value;

    ControllerType(int value) {
        this.value = value;
    }

    /**
     * Returns null for unknown numbers.
     */
    public static ControllerType fromValue(int value) {
        switch (value) {
            case 0:
                return PORTIA;
            case 1:
                return JUPITER_DSP1;
            case 2:
                return JUPITER_DSP2;
            case 3:
                return VENUS3_DSP1;
            case 4:
                return VENUS3_DSP2;
            case 5:
                return BOOSTER;
            case 6:
                return FOUR_BOX;
            case 7:
                return CAN_P_CB;
            case 8:
                return JAPAN_AC_SOCKET;
            case 9:
                return SUBG_NCP;
            case 10:
                return ORION_MNGR;
            case 11:
                return ORION_PWR;
            case 12:
                return ORION_PLC_MNGR;
            case 13:
                return EVSE;
            case 14:
                return METER;
            case 15:
                return BUI_SUBG;
            case 16:
                return BUI;
            case 17:
                return BATTERY;
            case 18:
                return SE_DCDC;
            case 19:
                return LG_DCDC;
            case 20:
                return LG_BMS;
            case 21:
                return DR_METER;
            case 22:
                return SE_BATTERY_SMCU;
            case 23:
                return SE_BATTERY_DCDC;
            case 24:
                return SE_BATTERY_BMS;
            case 25:
                return BATTERY_KSTAR_OEM_BMS;
            case 26:
                return SMART_WATER_HEATER;
            case 27:
                return SMART_WATER_HEATER_PRSE;
            case 28:
                return SMART_AC_RELAY;
            case 29:
                return BATTERY_RSS25_PM_SIM;
            case 30:
                return BATTERY_RSS25_EM_DCDC;
            case 31:
                return BATTERY_RSS25_EM_BMS;
            case 32:
                return VENUS4;
            case 33:
                return LPZ_MCU;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class ControllerTypeAdapter extends EnumAdapter<ControllerType> {
        ControllerTypeAdapter() {
            super(ControllerType.class);
        }

        @Override
        protected ControllerType fromValue(int value) {
            return ControllerType.fromValue(value);
        }
    }
}
