/*
 * Holds a nullable list of Utility entries in two JSON forms: jsonToString and stringToJson use an
 * object with a utilities field, while the companion decode accepts a bare array and wraps it.
 */
package com.evnelio.csip

import logging.AppLogger
import java.util.ArrayList
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UtilitiesData(
    var utilities: ArrayList<Utility>?
) {
    constructor() : this(null)

    fun jsonToString(): String {
        return Json.encodeToString<UtilitiesData>(this)
    }

    /**
     * Returns a new object and throws on malformed input, unlike decode.
     */
    fun stringToJson(json: String): UtilitiesData {
        return Json.decodeFromString<UtilitiesData>(json)
    }

    companion object {
        /**
         * Returns null for both null input and any parse failure, logging each, so callers cannot
         * tell the two apart from the result.
         */
        fun decode(data: String?): UtilitiesData? {

            try {
                if (data == null ) {
                    AppLogger.EventLogger.error("decode failed UtilitiesData , data is null")
                    return null
                }
                val utilitiesData = UtilitiesData()
                // Expects a bare JSON array of Utility, unlike stringToJson, which expects an
                // object with a utilities field.
                utilitiesData.utilities = Json.decodeFromString<ArrayList<Utility>>(data)
                return utilitiesData
            } catch (e: Exception){
                AppLogger.EventLogger.error("decode failed UtilitiesData ${e.message}")
                return null
            }
        }
    }
}
