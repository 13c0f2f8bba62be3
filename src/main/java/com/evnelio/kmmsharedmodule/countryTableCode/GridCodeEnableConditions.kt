/*
 * Holds when a grid code is enabled: a global flag plus optional lists of pns, user IDs and
 * account IDs, converted to and from JSON. Decoding returns a fallback instead of throwing.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.AppLogger
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class GridCodeEnableConditions(
    var isEnabledForAll: Boolean?,
    var pns: List<String>? = null,
    var userId: List<String>? = null,
    var accountID: List<Long>? = null
) {
    /**
     * Leaves isEnabledForAll null, unlike the stringToJson fallback, which sets it false.
     */
    constructor(): this(null, null, null, null)

    fun jsonToString(): String{
        val defaultSerializer = Json {
            ignoreUnknownKeys = true
        }

        return defaultSerializer.encodeToString(this)
    }

    /**
     * Ignores the receiver's fields and builds a new instance from str.
     */
    fun stringToJson(str: String): GridCodeEnableConditions{
        try {
            if(str.isEmpty()){
                return GridCodeEnableConditions(false)
            }

            val defaultSerializer = Json {
                ignoreUnknownKeys = true
            }

            // Missing list keys become null through their defaults, but a missing isEnabledForAll
            // key throws and lands in the catch below.
            return defaultSerializer.decodeFromString<GridCodeEnableConditions>(str)
        }
        catch (e: Exception){
            AppLogger.EventLogger.d("GridCodeEnableConditions stringToJson", e.message)
            return GridCodeEnableConditions(false)
        }
    }
}
