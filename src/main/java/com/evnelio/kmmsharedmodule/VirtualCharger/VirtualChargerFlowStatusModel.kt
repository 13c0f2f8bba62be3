/*
 * Holds a virtual charger's identity, battery, flow-status and last-session fields as a
 * serializable model that writes itself to a JSON string and reads a new instance back.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerFlowStatusModel(
    var chargerName: String? = "",
    var chargerSerial: String? = "",
    var chargerLongSerial : String? = "",
    var batterySerial: String? = "",
    var flowStatus: String? = "",
    var lastSessionId: String? = ""
){
    /**
     * Fields still equal to their "" default are left out, since the default Json does not encode
     * defaults.
     */
    fun jsonToString(): String {
        return Json.encodeToString(this)
    }
    /**
     * Returns a new object and leaves this one unchanged; unknown keys are skipped and missing
     * keys become "".
     */
    fun stringToJson(json: String): VirtualChargerFlowStatusModel {
        return Json { ignoreUnknownKeys = true }.decodeFromString<VirtualChargerFlowStatusModel>(json)
    }
}
