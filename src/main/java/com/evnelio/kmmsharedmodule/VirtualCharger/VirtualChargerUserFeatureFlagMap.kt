/*
 * Keeps a per-user true/false flag in a map keyed by the lowercased user string, and converts the
 * whole object to and from JSON. Both adding and lookup lowercase the key, so "Alice" and "alice"
 * share one entry.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerUserFeatureFlagMap(
    var usersMap: MutableMap<String, Boolean>? = HashMap()
) {

    fun addUser(user: String?, isSupported: Boolean) {
        if (user.isNullOrEmpty()) {
            return
        }
        // Recreates a null map, which can come from JSON holding "usersMap": null, before writing
        // to it.
        if (usersMap == null) {
            usersMap = HashMap()
        }
        usersMap!![user.lowercase()] = isSupported
    }

    fun isSupported(user: String?): Boolean {
        if (user.isNullOrEmpty()) {
            return false
        }
        if (usersMap == null) {
            usersMap = HashMap()
        }

        // A user with no entry gives null here, so the method returns false.
        return usersMap!![user.lowercase()] == true
    }

    fun jsonToString(): String {
        return Json.encodeToString(this)

    }

    /**
     * Returns a new decoded instance and leaves the receiver unchanged.
     */
    fun stringToJson(json: String): VirtualChargerUserFeatureFlagMap {
        return Json.decodeFromString<VirtualChargerUserFeatureFlagMap>(json)
    }
}
