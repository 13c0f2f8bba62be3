/*
 * Lists the controller kinds the activator handles and sorts them into families. Each constant
 * stores a type string equal to its name, which Gson writes under the JSON key type. Parse turns
 * incoming text into a constant, falling back to NONE. ControllerGroup.getDeviceGroup and
 * ShouldShowProgress combine the static Is* tests, so a new constant must be added to a matching
 * test or it ends up in the none group.
 */
package activator.popup;

import android.text.TextUtils;

import app.activation.SetAppSession;
import com.evnelio.common.utils.AppLogger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import localization.TranslationManager;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Controller types; unrecognized values parse to NONE.
 */

public enum ControllerType implements Serializable
{
    PORTIA("PORTIA"),
    DSP1("DSP1"),
    DSP2("DSP2"),
    BOOSTER("BOOSTER"),
    FOUR_BOX("FOUR_BOX"),
    CAN_P_CB("CAN_P_CB"),
    JAPAN_AC_SOCKET("JAPAN_AC_SOCKET"),
    SUBG_NCP("SUBG_NCP"),
    ORION_MNGR("ORION_MNGR"),
    ORION_PWR("ORION_PWR"),
    ORION_PLC_MNGR("ORION_PLC_MNGR"),
    EVSE("EVSE"),  // EV Charger & EV SA
    METER("METER"),
    BUI_SUBG("BUI_SUBG"),
    BUI("BUI"),
    BATTERY("BATTERY"),
    SE_DCDC("SE_DCDC"),
    LG_DCDC("LG_DCDC"),
    LG_BMS("LG_BMS"),
    DR_METER("DR_METER"),
    SE_BATTERY_SMCU("SE_BATTERY_SMCU"),
    SE_BATTERY_DCDC("SE_BATTERY_DCDC"),  // This is the battery DCDC
    SE_BATTERY_BMS("SE_BATTERY_BMS"),  // This is the battery BMS
    BATTERY_KSTAR_OEM_BMS("BATTERY_KSTAR_OEM_BMS"),
    SMART_WATER_HEATER("SMART_WATER_HEATER"),
    SMART_WATER_HEATER_PRSE("SMART_WATER_HEATER_PRSE"),
    SMART_AC_RELAY("SMART_AC_RELAY"),
    BATTERY_RSS25_PM_SIM("BATTERY_RSS25_PM_SIM"),
    BATTERY_RSS25_EM_DCDC("BATTERY_RSS25_EM_DCDC"),
    BATTERY_RSS25_EM_BMS("BATTERY_RSS25_EM_BMS"),
    VENUS4("VENUS4"),
    LPZ_MCU("LPZ_MCU"),
    NONE("NONE");

    /**
     * Equal to the constant's own name for every declaration above.
     */
    @Expose
    @SerializedName(value = "type")
    private final String type;

    private ControllerType(final String type)
    {
        this.type = type;
    }

    private static String GetVersionText(String prefix)
    {
        // Formats the API_Activator_Installation_Version text with the given prefix as its
        // argument.
        return TranslationManager.getInstance().formatText("API_Activator_Installation_Version", prefix);
    }

    public static boolean IsBackupPanel(ControllerType controllerType)
    {
        // A plain identity test, so null returns false; BUI_SUBG counts as a meter instead.
        return controllerType == BUI;
    }

    public static boolean IsBattery(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        // Disjoint from IsEvneLioBattery; both sets map to the battery group.
        return controllerType == BATTERY || controllerType == LG_DCDC || controllerType == LG_BMS;
    }

    public static boolean IsSelreRo(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        return controllerType == EVSE;
    }

    public static boolean IsInverter(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        // Fourteen types count as inverters, including SE_DCDC, FOUR_BOX and VENUS4; EVSE and the
        // battery DCDC types are not among them.
        return controllerType == PORTIA || controllerType == DSP1 || controllerType == DSP2 ||
            controllerType == SE_DCDC || controllerType == FOUR_BOX || controllerType == BOOSTER ||
            controllerType == JAPAN_AC_SOCKET || controllerType == CAN_P_CB ||  controllerType == SUBG_NCP ||
            controllerType == ORION_MNGR || controllerType == ORION_PWR || controllerType == ORION_PLC_MNGR ||
                controllerType == LPZ_MCU || controllerType == VENUS4;
    }

    public static boolean IsInverters(List<ControllerType> controllerTypes)
    {
        // An empty list returns true because no element fails. A null element returns false
        // through IsInverter, and a null list throws NullPointerException at the loop.
        for (ControllerType type : controllerTypes)
        {
            if (!IsInverter(type))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean IsMeter(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        return controllerType == METER || controllerType == DR_METER || controllerType == BUI_SUBG;
    }

    public static boolean IsSmartDevice(ControllerType controllerType)
    {
        if (controllerType == null) return false;
        return controllerType == SMART_AC_RELAY;
    }

    public static boolean IsEvneLioBattery(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        return controllerType == SE_BATTERY_BMS || controllerType == SE_BATTERY_DCDC ||
                controllerType == SE_BATTERY_SMCU || controllerType == BATTERY_KSTAR_OEM_BMS ||
                controllerType == BATTERY_RSS25_PM_SIM || controllerType == BATTERY_RSS25_EM_DCDC ||
                controllerType == BATTERY_RSS25_EM_BMS;
    }

    public static boolean IsWaterHeater(ControllerType controllerType)
    {
        if (controllerType == null) return false;

        return controllerType == SMART_WATER_HEATER || controllerType == SMART_WATER_HEATER_PRSE;
    }

    public static ControllerType Parse(String controllerTypeString)
    {
        // Null or empty input gives NONE before any matching.
        if (TextUtils.isEmpty(controllerTypeString)) {
            return NONE;
        }

        // DSP1 and DSP2 match anywhere in the text, ignoring case, so "board-dsp1-x" gives DSP1.
        // DSP1 is tested first, so text containing both names returns DSP1. Pattern.quote treats
        // the name as literal text.
        if(Pattern.compile(Pattern.quote(DSP1.name()), Pattern.CASE_INSENSITIVE)
                .matcher(controllerTypeString)
                .find())
        {
            return DSP1;
        }

        if(Pattern.compile(Pattern.quote(DSP2.name()), Pattern.CASE_INSENSITIVE)
                .matcher(controllerTypeString)
                .find())
        {
            return DSP2;
        }

        // DSP3 is accepted only as the whole string, ignoring case, and maps to FOUR_BOX, since
        // there is no DSP3 constant.
        if ("DSP3".equalsIgnoreCase(controllerTypeString)) {
            return FOUR_BOX;
        }

        try {
            // Otherwise the whole string must equal a constant name, ignoring case, so "se_dcdc"
            // gives SE_DCDC.
            for (ControllerType controllerType : ControllerType.values()) {
                if (controllerType != null) {
                    if (controllerType.name().equalsIgnoreCase(controllerTypeString)) {
                        return controllerType;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("ControllerTypeObject: unable to parse controller type: " + controllerTypeString);
        }

        // A case-sensitive prefix test as a last resort: "BATTERY_X" gives BATTERY, while
        // "battery_x" fails here and returns NONE. Full battery names such as BATTERY_RSS25_PM_SIM
        // already matched in the loop.
        if (controllerTypeString.startsWith(BATTERY.name())) {
            return BATTERY;
        }

        return NONE;
    }

    // Whether progress should be shown for the controller type.
    public static boolean ShouldShowProgress(ControllerType controllerType)
    {
        // Inverter types are absent from this list, so they return false, as does null, which
        // every test rejects. EVSE returns true only outside an EV SA replacement.
        return IsBattery(controllerType)
                || IsEvneLioBattery(controllerType)

                // Not shown for an EV charger during an EV SA replacement
                || (IsSelreRo(controllerType) && !SetAppSession.getInstance().isEvSaReplacement())

                || IsMeter(controllerType)
                || IsBackupPanel(controllerType)
                || IsWaterHeater(controllerType)
                || IsSmartDevice(controllerType);
    }
}
