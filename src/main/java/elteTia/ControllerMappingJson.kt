package elteTia

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * This class is used convert into the string and model class is used to decode
 */

@Serializable
data class ControllerMappingJson(
    var controller_mapping: Map<String, ControllerMap>? = null
) {
    /**
     * This method is used to encode the json data to string
     */
    fun jsonToString(): String {
        // Uses the default Json configuration, so fields equal to their default value, such as a
        // null controller_mapping, are left out of the output.
        return Json.encodeToString(this)
    }

    /**
     * This method is used to decode the json data from string
     */
    fun stringToJson(json: String): ControllerMappingJson {
        // The receiver's own state is ignored; the result is a new instance built only from the
        // given string. Unknown keys or invalid syntax make this throw.
        val decode = Json.decodeFromString<ControllerMappingJson>(json)

        // Returned as decoded, with no check that controller_mapping is present; callers handle
        // the null case.
        return decode
    }
}
