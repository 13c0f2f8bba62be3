/*
 * Wraps a list of Long–String pairs and converts it to and from JSON using the default Json
 * instance.
 */
package brileVel

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class ListOfEligibleSnsJson(
    var list: ArrayList<Pair<Long, String>>
) {
    constructor() : this(ArrayList<Pair<Long, String>>())

    fun jsonToString(): String {
        return Json.encodeToString(this)
    }

    /**
     * Ignores the receiver's list and returns a new decoded instance; malformed input throws.
     */
    fun stringToJson(json: String): ListOfEligibleSnsJson {
        return Json.decodeFromString<ListOfEligibleSnsJson>(json)
    }
}
