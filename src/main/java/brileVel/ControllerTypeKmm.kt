/*
 * Serializable enumeration of controller kinds, each carrying an integer code from 0 to 56; the
 * companion object maps a raw code back to its constant.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
enum class ControllerTypeKmm(val value: Int) {
    PORTIA(0),
    VENUS_DSP1(1),
    VENUS_DSP2(2),
    JUPITER_DSP1(3),
    JUPITER_DSP2(4),
    VEGA_DSP(5),
    DISP_CTRL(6),
    FAN_CTRL(7),
    VENUS3_DSP1(8),
    VENUS3_DSP2(9),
    VENUS_LITE_DSP1(10),
    VENUS_LITE_DSP2(11),
    JUPITER_DSP1_BOOTLOADER(12),
    EVSE(13),
    SE_DCDC(14),
    METER(15),
    LG_DCDC(16),
    LG_BMS(17),
    HG2(18),
    JUPITER_SE_DSP1(19),
    JUPITER_SE_DSP2(20),
    BUI(21),
    FOUR_BOX(22),
    VENUS3_SE_DSP1(23),
    VENUS3_SE_DSP2(24),
    SE_BATTERY_SMCU(25),
    DR_METER(26),
    SE_BATTERY_DCDC(27),
    SE_BATTERY_BMS(28),
    BOOSTER(29),
    COMMISSIONER(30),
    SUBG_SE_EFR(31),
    SUBG_NCP(32),
    CAN_P_CB(33),
    JAPAN_AC_SOCKET(34),
    SMART_AUX(35),
    SMART_AC_RELAY(36),
    MAJORIS_MNGR(37),
    MAJORIS_PWR(38),
    MAJORIS_CELL(39),
    ORION_MNGR(40),
    ORION_MNGR_BL(41),
    ORION_PWR(42),
    ORION_PWR_BL(43),
    ORION_PLC_MNGR(44),
    ORION_PLC_MNGR_BL(45),
    SMART_WATER_HEATER(46),
    ORION_MNGR_RING0(47),
    ORION_MNGR_RING1(48),
    ORION_PLC_MNGR_RING0(49),
    ORION_PLC_MNGR_RING1(50),
    BMS_GG(51),
    BATTERY_KSTAR_OEM_BMS(52),
    SMART_WATER_HEATER_PRSE(53),
    SMART_HVAC(54),
    BATTERY_RSS2_SMCU(55),
    BUI_SUBG(56);

    companion object {
        // Unknown values fall back to PORTIA
        fun getTypeFromInt(int: Int): ControllerTypeKmm {
            // Linear scan over every constant: 13 returns EVSE, while -1 or 57 match nothing and
            // fall through, so a PORTIA result cannot tell code 0 from an unknown code.
            for (controllerType in ControllerTypeKmm.values()) {
                if (controllerType.value == int) return controllerType
            }
            return PORTIA
        }
    }
}
