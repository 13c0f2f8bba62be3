/*
 * Turns controller types into user-facing text and UI groups. getDeviceGroup sorts a
 * ControllerType into a GroupType using the family tests on ControllerType, checked in a fixed
 * order. getGroupText then turns that group into a translated heading, and getControllerText gives
 * the translated label for a single controller. The session flag isEvSaReplacement on
 * SetAppSession changes both the EVSE label and how EV chargers and inverters are grouped, so
 * results can differ between calls when that flag changes. All methods are static and hold no
 * state of their own.
 */
package activator.popup;

import android.text.TextUtils;

import app.activation.SetAppSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import localization.TranslationManager;

import java.util.Locale;

import translations.KmmTranslationKeys;
import translations.TranslationManagerKmm;

public class ControllerGroup
{
    /**
     * Finds a label by walking a chain of identity checks, one per controller type. Most keys are
     * API_Activator_Controller_ plus the constant name, but SE_DCDC uses _DCDC, BUI uses
     * _BACKUPPANEL and VENUS4 uses KEY_Activator_Controller_Venus4. Types with no branch, such as
     * BATTERY, LG_DCDC, LG_BMS and NONE, fall through to their raw enum name. A null argument
     * matches no branch and throws NullPointerException at controller.name(), so callers must pass
     * a non-null type.
     */
    public static String getControllerText(ControllerType controller)
    {
        if (controller == ControllerType.PORTIA)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_PORTIA");
        }
        else if (controller == ControllerType.DSP1)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_DSP1");
        }
        else if (controller == ControllerType.DSP2)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_DSP2");
        }
        else if (controller == ControllerType.METER)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_METER");
        }
        else if (controller == ControllerType.SE_DCDC)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_DCDC");
        }
        else if (controller == ControllerType.EVSE)
        {
            // EVSE has two labels: the EVSA text while the current session is an EV SA
            // replacement, otherwise the EVSE text, read at call time.
            if (SetAppSession.getInstance().isEvSaReplacement()) {
                return TranslationManager.getInstance().translate("API_Activator_Controller_EVSA");
            }
            else {
                return TranslationManager.getInstance().translate("API_Activator_Controller_EVSE");
            }
        }
        else if (controller == ControllerType.BUI)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BACKUPPANEL");
        }
        else if (controller == ControllerType.FOUR_BOX)
        {
            // FOUR_BOX uses the DSP3 translation key
            return TranslationManager.getInstance().translate("API_Activator_Controller_DSP3");
        }
        else if (controller == ControllerType.BOOSTER)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BOOSTER");
        }
        else if (controller == ControllerType.DR_METER)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_DR_METER");
        }
        else if (controller == ControllerType.SE_BATTERY_BMS)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SE_BATTERY_BMS");
        }
        else if (controller == ControllerType.SE_BATTERY_DCDC)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SE_BATTERY_DCDC");
        }
        else if (controller == ControllerType.SE_BATTERY_SMCU)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SE_BATTERY_SMCU");
        }
        else if (controller == ControllerType.BATTERY_KSTAR_OEM_BMS)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BATTERY_KSTAR_OEM_BMS");
        }
        else if (controller == ControllerType.CAN_P_CB)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_CAN_P_CB");
        }
        else if (controller == ControllerType.JAPAN_AC_SOCKET)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_JAPAN_AC_SOCKET");
        }
        else if (controller == ControllerType.SUBG_NCP)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SUBG_NCP");
        }
        else if (controller == ControllerType.ORION_MNGR)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_ORION_MNGR");
        }
        else if (controller == ControllerType.ORION_PWR)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_ORION_PWR");
        }
        else if (controller == ControllerType.ORION_PLC_MNGR)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_ORION_PLC_MNGR");
        }
        else if (controller == ControllerType.SMART_WATER_HEATER)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SMART_WATER_HEATER");
        }
        else if (controller == ControllerType.SMART_WATER_HEATER_PRSE)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SMART_WATER_HEATER_PRSE");
        }
        else if (controller == ControllerType.SMART_AC_RELAY)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_SMART_AC_RELAY");
        }
        else if (controller == ControllerType.LPZ_MCU)
        {
            // LPZ_MCU and BUI_SUBG are looked up through the KMM translation manager with typed
            // key getters instead of string keys, passing null as the second argument.
            return TranslationManagerKmm.INSTANCE.getString(new KmmTranslationKeys().getAPI_Activator_Controller_LPZ_MCU(), null);
        }
        else if (controller == ControllerType.BUI_SUBG)
        {
            return TranslationManagerKmm.INSTANCE.getString(new KmmTranslationKeys().getAPI_Activator_Controller_BUI_SUBG(), null);
        }
        else if (controller == ControllerType.VENUS4)
        {
            return TranslationManager.getInstance().translate("KEY_Activator_Controller_Venus4");
        }
        else if (controller == ControllerType.BATTERY_RSS25_PM_SIM)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BATTERY_RSS25_PM_SIM");
        }
        else if (controller == ControllerType.BATTERY_RSS25_EM_DCDC)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BATTERY_RSS25_EM_DCDC");
        }
        else if (controller == ControllerType.BATTERY_RSS25_EM_BMS)
        {
            return TranslationManager.getInstance().translate("API_Activator_Controller_BATTERY_RSS25_EM_BMS");
        }
        // Untranslated fallback; for example BATTERY returns "BATTERY".
        return controller.name();
    }

    /**
     * Return the device group of the controller type, or GroupType.none if not found.
     */
    public static ControllerGroup.GroupType getDeviceGroup(ControllerType controllerType)
    {
        if (controllerType == null || controllerType == ControllerType.NONE) {
            return GroupType.none;
        }

        // check if it is back up panel
        if(ControllerType.IsBackupPanel(controllerType))
        {
            // Only BUI lands here; BUI_SUBG fails IsBackupPanel and is caught by the meter test
            // below.
            return GroupType.backup_interface;
        }
        // check if it is meter
        if(ControllerType.IsMeter(controllerType))
        {
            return GroupType.meter;
        }
        // check if it is inverter or ev_charger
        if(ControllerType.IsSelreRo(controllerType) || ControllerType.IsInverter(controllerType))
        {
            // The session flag is checked before EVSE and inverters are told apart, so during an
            // EV SA replacement every inverter type is grouped as ev_charger_standalone too. For
            // example DSP1 gives ev_charger_standalone then, and inverter otherwise.
            if (SetAppSession.getInstance().isEvSaReplacement()) {
                return GroupType.ev_charger_standalone;
            }
            else {
                // The outer test already required EVSE or an inverter, so one of these two returns
                // always fires.
                if (ControllerType.IsSelreRo(controllerType)) {
                    return GroupType.ev_charger;
                }
                if (ControllerType.IsInverter(controllerType)) {
                    return GroupType.inverter;
                }
            }
        }
        // check if it is battery
        if(ControllerType.IsBattery(controllerType) || ControllerType.IsEvneLioBattery(controllerType))
        {
            // Both battery sets share this one group.
            return GroupType.battery;
        }
        // check if it is Smart WH
        if(ControllerType.IsWaterHeater(controllerType))
        {
            return GroupType.water_heater;
        }
        // check if it is Smart Device
        if(ControllerType.IsSmartDevice(controllerType))
        {
            return GroupType.smart_device;
        }

        // Reached by types in no family; general and accessories are never returned by this
        // method.
        return GroupType.none;
    }

    /**
     * Builds the key from the constant's name, so ev_charger_standalone looks up
     * API_Activator_Group_EV_CHARGER_STANDALONE, and renaming a GroupType constant changes its
     * key. Null and none return an empty string without a lookup.
     */
    public static String getGroupText(GroupType deviceGroupName)
    {
        if (deviceGroupName == null || deviceGroupName == GroupType.none)
        {
            return "";
        }

        // Locale.US keeps the upper-casing independent of the device locale, which could otherwise
        // map letters such as i differently.
        String translationKey = "API_Activator_Group_" + deviceGroupName.name().toUpperCase(Locale.US);
        String translation =  TranslationManager.getInstance().translate(translationKey);
        // The result counts as a missing key when it is empty or equals, ignoring case, the key
        // without its API_ prefix, such as Activator_Group_EV_CHARGER_STANDALONE. The miss is
        // logged and reported to Crashlytics as a non-fatal exception, and an empty string is
        // returned instead of that text.
        if (TextUtils.isEmpty(translation) || translationKey.replace("API_", "").equalsIgnoreCase(translation)) {
            String log = "GetGroupText failure, key not found for: " + translationKey;
            AppLogger.logDebug(log);
            FirebaseCrashlytics.getInstance().recordException(new Exception(log));
            return "";
        }
        return translation;
    }

    /**
     * Constant names are upper-cased by getGroupText into translation keys.
     */
    public enum GroupType {
        inverter,
        ev_charger,
        ev_charger_standalone,
        battery,
        meter,
        backup_interface,
        smart_device,
        water_heater,
        general,
        accessories,
        none
    }
}
