/*
 * Finds the controller type keys whose friendly name matches a given string, using a JSON table
 * embedded in the code. getControllerType decodes mappingFile through
 * ControllerMappingJson.stringToJson, which uses the default kotlinx.serialization Json, into a
 * map from type key to entry. It then walks every entry and collects the keys whose friendly_name
 * matches case-insensitively. The String extension getControllerTypeFromName only forwards its
 * receiver to that method. No parsed result is kept between calls, so each lookup decodes the
 * whole text again, there is no mutable shared state and calls need no particular order.
 */
package elteTia

import logging.AppLogger

/**
 * This class is used to provide all the controller mapping details
 */
object ControllerMapping {

    /**
     * The JSON text behind every lookup. Its single top-level key controller_mapping has to keep
     * matching the property of that name in ControllerMappingJson, because the default Json
     * configuration rejects unknown keys and would throw on a renamed key. Each entry has
     * agile_name, friendly_name, group and sometimes comment, but only friendly_name is read here.
     * The object keys are exactly what callers get back, so renaming a key changes caller-visible
     * results. Friendly names repeat on purpose. For example, DSP1 appears under VENUS_DSP1,
     * JUPITER_DSP1, VENUS3_DSP1, VENUS_LITE_DSP1, JUPITER_SE_DSP1 and ORION_MNGR, which is why
     * lookups return a list rather than a single key.
     */
    val mappingFile: String =
        /* language=JSON5 */
        "{\n" +
                "    \"controller_mapping\": {\n" +
                "\n" +
                "        \"PORTIA\": {\n" +
                "            \"agile_name\": \"Portia Linux\",\n" +
                "            \"friendly_name\": \"PORTIA\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS_DSP1\":\n" +
                "        {\n" +
                "            \"agile_name\": \"VenusMngr\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS_DSP2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"VenusPwr\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"JUPITER_DSP1\":\n" +
                "        {\n" +
                "            \"agile_name\": \"JupiterMngr\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"JUPITER_DSP2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"JupiterPwr\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS3_DSP1\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Venus3Mngr\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS3_DSP2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Venus3Pwr\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS_LITE_DSP1\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Venus3Mngr\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"VENUS_LITE_DSP2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Venus3Pwr\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"EVSE\":\n" +
                "        {\n" +
                "            \"agile_name\": \"EVSE\",\n" +
                "            \"friendly_name\": \"EVSE\",\n" +
                "            \"group\": \"ev_charger\"\n" +
                "        },\n" +
                "\n" +
                "        \"SE_DCDC\":\n" +
                "        {\n" +
                "            \"agile_name\": \"DC2DC\",\n" +
                "            \"friendly_name\": \"DCDC\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"METER\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Meter\",\n" +
                "            \"friendly_name\": \"Meter\",\n" +
                "            \"group\": \"meter\"\n" +
                "        },\n" +
                "\n" +
                "        \"LG_DCDC\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Battery\",\n" +
                "            \"friendly_name\": \"BATTERY\",\n" +
                "            \"group\": \"battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"LG_BMS\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Battery\",\n" +
                "            \"friendly_name\": \"BATTERY\",\n" +
                "            \"group\": \"battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"HG2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Home Gateway 2\",\n" +
                "            \"friendly_name\": \"HG2\",\n" +
                "            \"group\": \"accessories\"\n" +
                "        },\n" +
                "\n" +
                "        \"JUPITER_SE_DSP1\":\n" +
                "        {\n" +
                "            \"agile_name\": \"JupiterMngr LV662\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"JUPITER_SE_DSP2\":\n" +
                "        {\n" +
                "            \"agile_name\": \"JupiterPwr LV662\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"BUI\":\n" +
                "        {\n" +
                "            \"agile_name\": \"BUI\",\n" +
                "            \"friendly_name\": \"BackupPanel\",\n" +
                "            \"group\": \"backup_interface\"\n" +
                "        },\n" +
                "\n" +
                "        \"FOUR_BOX\":\n" +
                "        {\n" +
                "            \"agile_name\": \"4box\",\n" +
                "            \"friendly_name\": \"DSP3\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"SE_BATTERY_SMCU\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_SMCU\",\n" +
                "            \"friendly_name\": \"SE_BATTERY_SMCU\",\n" +
                "            \"group\": \"se_battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"DR_METER\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_Meter\",\n" +
                "            \"friendly_name\": \"DR_METER\",\n" +
                "            \"group\": \"meter\"\n" +
                "        },\n" +
                "\n" +
                "        \"SE_BATTERY_DCDC\":\n" +
                "        {\n" +
                "            \"agile_name\": \"DC2DCResi\",\n" +
                "            \"friendly_name\": \"SE_BATTERY_DCDC\",\n" +
                "            \"group\": \"se_battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"SE_BATTERY_BMS\":\n" +
                "        {\n" +
                "            \"agile_name\": \"BMS\",\n" +
                "            \"friendly_name\": \"SE_BATTERY_BMS\",\n" +
                "            \"group\": \"se_battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"BOOSTER\":\n" +
                "        {\n" +
                "            \"agile_name\": \"Boost\",\n" +
                "            \"friendly_name\": \"BOOSTER\",\n" +
                "            \"group\": \"inverter\"\n" +
                "        },\n" +
                "\n" +
                "        \"SUBG_NCP\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_NCP\",\n" +
                "            \"friendly_name\": \"SUBG_NCP\",\n" +
                "            \"group\": \"general\",\n" +
                "            \"comment\": \"Portia's Sub-1GHz Thread radio module\"\n" +
                "        },\n" +
                "\n" +
                "        \"CAN_P_CB\":\n" +
                "        {\n" +
                "            \"agile_name\": \"JUP48_SUBGIGA\",\n" +
                "            \"friendly_name\": \"CAN_P_CB\",\n" +
                "            \"group\": \"inverter\",\n" +
                "            \"comment\": \"Jupiter 48V CB trip prevention add-on\"\n" +
                "        },\n" +
                "\n" +
                "        \"JAPAN_AC_SOCKET\":\n" +
                "        {\n" +
                "            \"agile_name\": \"AC_SOCKET_MCU\",\n" +
                "            \"friendly_name\": \"JAPAN_AC_SOCKET\",\n" +
                "            \"group\": \"inverter\",\n" +
                "            \"comment\": \"Japanese inverters AC socket\"\n" +
                "        },\n" +
                "\n" +
                "        \"SMART_AC_RELAY\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_SED_AC\",\n" +
                "            \"friendly_name\": \"SmartAcRelay\",\n" +
                "            \"group\": \"smart_device\",\n" +
                "            \"comment\": \"Smart devices (Socket, dry contact or switch)\"\n" +
                "        },\n" +
                "\n" +
                "        \"ORION_MNGR\":\n" +
                "        {\n" +
                "            \"agile_name\": \"OrionMngr\",\n" +
                "            \"friendly_name\": \"DSP1\",\n" +
                "            \"group\": \"inverter\",\n" +
                "            \"comment\": \"Orion inverter manager DSP\"\n" +
                "        },\n" +
                "\n" +
                "        \"ORION_PWR\":\n" +
                "        {\n" +
                "            \"agile_name\": \"OrionPwr\",\n" +
                "            \"friendly_name\": \"DSP2\",\n" +
                "            \"group\": \"inverter\",\n" +
                "            \"comment\": \"Orion inverter power DSP\"\n" +
                "        },\n" +
                "\n" +
                "        \"ORION_PLC_MNGR\":\n" +
                "        {\n" +
                "            \"agile_name\": \"OrionPlcDsp\",\n" +
                "            \"friendly_name\": \"DSP3\",\n" +
                "            \"group\": \"inverter\",\n" +
                "            \"comment\": \"Orion inverter PLC manager DSP\"\n" +
                "        },\n" +
                "\n" +
                "        \"SMART_WATER_HEATER\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_SHW\",\n" +
                "            \"friendly_name\": \"SmartWaterHeater\",\n" +
                "            \"group\": \"water_heater\",\n" +
                "            \"comment\": \"Smart water heater comm controller\"\n" +
                "        },\n" +
                "\n" +
                "        \"BATTERY_KSTAR_OEM_BMS\":\n" +
                "        {\n" +
                "            \"agile_name\": \"KstarBms\",\n" +
                "            \"friendly_name\": \"KstarBms\",\n" +
                "            \"group\": \"battery\"\n" +
                "        },\n" +
                "\n" +
                "        \"SMART_WATER_HEATER_PRSE\":\n" +
                "        {\n" +
                "            \"agile_name\": \"PRSE\",\n" +
                "            \"friendly_name\": \"PRSE\",\n" +
                "            \"group\": \"water_heater\",\n" +
                "            \"comment\": \"Smart water heater prse controller\"\n" +
                "        },\n" +
                "\n" +
                "        \"SMART_HVAC\":\n" +
                "        {\n" +
                "            \"agile_name\": \"S1G_Maxa_Hvac\",\n" +
                "            \"friendly_name\": \"HVAC\",\n" +
                "            \"group\": \"smart_device\",\n" +
                "            \"comment\": \"Smart device maxa communication device\"\n" +
                "        }\n" +
                "    }\n" +
                "}\n"


        /**
     * This method is used to get the controller types whose friendly name matches, ignoring case
     * @param type The friendly name of the controller
     * @return The matching controller type keys
     */
     fun getControllerType(type:String): ArrayList<String> {
        // A new list is built on every call, so a caller that mutates the returned ArrayList
        // cannot affect later lookups. It stays empty when no entry matches.
        val list = ArrayList<String>()
        // The full string is decoded again on each call. decodeFromString throws a
        // SerializationException on malformed text. Nothing here catches it, so an invalid edit to
        // mappingFile surfaces as an exception from every lookup rather than as an empty result.
        // The property is nullable and defaults to null when the decoded object has no
        // controller_mapping key.
        val controllerMapping = ControllerMappingJson().stringToJson(mappingFile).controller_mapping

        // A null map, such as when the text is just {}, skips the loop entirely, and the method
        // returns an empty list instead of failing.
        controllerMapping?.let { mapping ->
            for ((key, value) in mapping) {
                // The comparison ignores case but does not trim. "dsp1", "Dsp1" and "DSP1" all
                // match the same six entries, while " DSP1" with a leading space matches none. An
                // empty string matches nothing, because every friendly_name in the table is
                // non-empty. Likewise "DSP3" finds FOUR_BOX and ORION_PLC_MNGR, and "KstarBms"
                // finds only BATTERY_KSTAR_OEM_BMS.
                if (value.friendly_name.equals(type,ignoreCase = true)) {
                    // Every matching key is appended in the decoded map's iteration order, and
                    // none is skipped. A shared friendly name therefore yields several keys:
                    // "battery" gives LG_DCDC and LG_BMS, both of which are entries with friendly
                    // name BATTERY.
                    list.add(key)
                }
            }
        }

        // The result is logged on every call, including a miss, where ArrayList's toString renders
        // as "[]". This lets an empty lookup be told apart from a lookup that never ran.
        AppLogger.log("getControllerType list : $list")

        // The returned list is never null, only possibly empty, so callers test isEmpty() rather
        // than checking for null.
        return list
    }

    /**
     * This method is used to get the controller types from a friendly name
     * @receiver The friendly name of the controller
     * @return The matching controller type keys
     */
    fun String.getControllerTypeFromName():ArrayList<String>{
      // This extension is declared inside the object, so it is a member extension. It can only be
      // called where ControllerMapping is available as its dispatch receiver, for example inside
      // the object or within with(ControllerMapping) { }. It delegates straight to
      // getControllerType, so "dsp2".getControllerTypeFromName() gives the same six DSP2 keys as
      // getControllerType("dsp2").
      return getControllerType(this)
    }

}
