/*
 * Holds a nullable map link and a nullable string-keyed table of device links, serializable to
 * JSON text.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class GridCodesTestData(
    var mapLink: String?,
    var devicesLinks: HashMap<String, String>?
) {
    fun jsonToString(): String {
        // The default Json instance writes null fields explicitly.
        return Json.encodeToString(this)
    }
}
