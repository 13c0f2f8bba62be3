/*
 * Maps charger serials, lowercased, to Boolean feature flags and converts the whole map to and
 * from JSON; writes and reads both lowercase the serial, so a flag set for one casing is found for
 * any other.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import java.util.HashMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Per-serial feature flags; serials are stored and looked up in lowercase.
 * */
@Serializable
data class VirtualChargerSerialFeatureFlagMap(
    var serialsMap: MutableMap<String, Boolean>? = HashMap()
) {
    fun addSerial(serial: String?, value: Boolean) {
        if(serial.isNullOrEmpty()) return
        if(serialsMap == null) serialsMap = HashMap()
        serialsMap?.set(serial.lowercase(), value)
    }
    fun isSupported(serial: String?): Boolean {
        // Null or empty serials, unknown serials and entries stored as false all give false.
        if(serial.isNullOrEmpty()) return false
        if(serialsMap == null) serialsMap = HashMap()
        return serialsMap?.get(serial.lowercase()) == true
    }
    fun jsonToString() = Json.encodeToString(this)
    fun stringToJson(json:String): VirtualChargerSerialFeatureFlagMap = Json.decodeFromString<VirtualChargerSerialFeatureFlagMap>(json)
}
