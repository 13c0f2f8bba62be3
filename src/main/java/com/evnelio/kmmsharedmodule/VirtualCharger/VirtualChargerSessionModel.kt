/*
 * Holds one virtual-charger session record and maps it to and from JSON: encoding writes this
 * single object, while decoding expects a JSON array and returns a list, so the two are not
 * inverses.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerSessionModel (
    var chargerName:String? = "",
    var chargerSerial: String? = "",
    var chargerLongSerial: String? = "",
    var batterySerial: String? = "",
    var sessionEndReason: String? = "",
    var sessionEndTime:String? = "",
    var sessionDurationSeconds: Int? = null,
    var actualChargingTimeSeconds: Int? = null,
    var soeOnStart: Float? = null,
    var soeOnEnd: Float? = null,
    var voltageOnStart: Float? = null,
    var voltageOnEnd: Float? = null,
    var sessionUuid:String? = "",
){
    fun jsonToString(): String {
        // The default Json omits fields that still hold their default empty string or null.
        val jsonString = Json.encodeToString(this)
        return jsonString
    }

    fun stringToJson(json:String):List<VirtualChargerSessionModel> {
        // Unknown keys are skipped; malformed input or a non-array throws.
        val jsonFormat = Json { ignoreUnknownKeys = true }
        val jsonString = jsonFormat.decodeFromString<List<VirtualChargerSessionModel>>(json)
        return jsonString
    }
}
