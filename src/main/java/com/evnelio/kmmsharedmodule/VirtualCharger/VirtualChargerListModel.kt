/*
 * Holds one virtual charger entry as a serializable record; instances encode themselves to JSON,
 * while stringToJson parses a JSON array of such entries into a list.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerListModel(
    var name: String? = "",
    var serial: String? = "",
    var longSerial: String? = "",
    var lastConnectionTime: String? = ""
) {

    /**
     * False only when name and serial are both null or empty.
     */
    fun isValid(): Boolean = !(name.isNullOrEmpty() && serial.isNullOrEmpty())
    fun jsonToString() = Json.encodeToString(this)
    fun stringToJson(json:String): List<VirtualChargerListModel> {
        val format = kotlinx.serialization.json.Json {
            ignoreUnknownKeys = true
        }
        return format.decodeFromString(json)
    }
}
