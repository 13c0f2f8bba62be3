/*
 * Holds a request's time, part number and country and encodes them to JSON, writing null fields as
 * explicit nulls.
 */
package brileVel

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UpgradeEligibilityCheckBodyRequest(
    var timeNow: String?,
    var partNumber: String?,
    var country: String?,
) {
    fun toJsonString() = Json.encodeToString(this)
}
