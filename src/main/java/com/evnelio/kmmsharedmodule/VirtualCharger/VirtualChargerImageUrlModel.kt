/*
 * Holds a charger image request record and converts it to and from JSON text.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerImageUrlModel(
    var chargerName: String? = "",
    var chargerSerial: String? = "",
    var chargerLongSerial: String? = "",
    var httpMethod: String? = "",
    var imageUuid: String? = "",
    var url: String? = ""
) {
    fun jsonToString(): String {
        // The default Json leaves out fields still equal to their empty-string default, so an
        // untouched model encodes as {}.
        return Json.encodeToString(this)
    }

    fun stringToJson(json: String): VirtualChargerImageUrlModel {
        // Ignoring unknown keys lets JSON with extra fields decode; a new object is returned and
        // the receiver is unchanged.
        val format = Json{
            ignoreUnknownKeys = true
        }
        return format.decodeFromString(json)
    }
}
