/*
 * Stores a device's chosen grid indexes as json text. toJsonString writes the text, and
 * stringToJson reads it back into a new instance.
 */
package unnamed

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The grid indexes a user chose for one device, most recent first.
 */
@Serializable
data class ChosenGrids(var grids: ArrayList<Int>? = null) {
    /**
     * Default Json leaves out default values, so grids left null is written as {} and reads back
     * as null.
     */
    fun toJsonString(): String = Json.encodeToString(this)

    /**
     * Decodes the stored text; empty or missing text gives an empty list, bad text throws.
     */
    fun stringToJson(json: String?): ChosenGrids {
        // Returns a new instance; the receiver itself is never changed.
        if (json.isNullOrEmpty()) return ChosenGrids(arrayListOf())
        return Json.decodeFromString<ChosenGrids>(json)
    }
}
