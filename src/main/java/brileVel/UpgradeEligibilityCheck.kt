/*
 * Models an upgrade-eligibility answer whose fields all default to null, converting it to and from
 * JSON with the default Json instance. Parsing ignores its receiver, logs any failure and returns
 * null.
 */
package brileVel

import logging.AppLogger
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class UpgradeEligibilityCheck(
    val eligible: Boolean? = null,
    val reason: String? = null,
    val required: RequiredConditions? = null,
    val questions: List<Question>? = null,
    val activation: Activation? = null
) {
    fun jsonToString(): String = Json.encodeToString(this)

    fun stringToJson(json: String): UpgradeEligibilityCheck? {
        return try {
            // Unknown keys also fail here, since the default Json rejects them.
            Json.decodeFromString<UpgradeEligibilityCheck>(json)

        } catch (e: Exception) {
            AppLogger.logError("UpgradeEligibilityCheck: decode error ${e.message}")
            null
        }
    }
}
