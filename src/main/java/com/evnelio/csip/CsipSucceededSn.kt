/*
 * Wraps a nullable String-to-Long map and converts it to and from JSON with the default kotlinx
 * Json settings.
 */
package com.evnelio.csip

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class CsipSucceededSn(
    var sns: MutableMap<String, Long>?
) {
    constructor() : this(null)

    fun jsonToString(): String {
        return Json.encodeToString<CsipSucceededSn>(this)
    }

    /**
     * Returns a newly decoded object and leaves the receiver untouched; malformed input throws.
     */
    fun stringToJson(json: String): CsipSucceededSn {
        return Json.decodeFromString<CsipSucceededSn>(json)
    }
}
