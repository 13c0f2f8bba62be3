/*
 * Serializable two-level map from string keys to SetAppBiJson values, read from and written to
 * JSON text with the default Json instance.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class SetAppBiMap(
    var map: HashMap<String, HashMap<String, SetAppBiJson>>?
) {
    constructor() : this(null)

    // On a decode error the map stays null.
    constructor(jsonString: String) : this(null) {
        try {
            // A secondary constructor cannot return the decoded object, so only its map is copied
            // into this one.
            map = Json.decodeFromString<SetAppBiMap>(jsonString).map
        } catch (e: Exception) {
            println("SetAppBiMap: decode failed with  error: ${e.message}")
        }
    }

    /**
     * Produces the text form that the string constructor reads back.
     */
    fun toJsonString(): String = Json.encodeToString(this)
}
