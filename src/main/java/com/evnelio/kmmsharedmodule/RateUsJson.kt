/*
 * Holds rate-us prompt settings, each with a default so a partly filled object still builds, and
 * encodes them as JSON.
 */
package com.evnelio.kmmsharedmodule

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class RateUsJson (
    var isRateUsEnabled: Boolean = false,
    var timeIntervalFromLastErrorInDays: Long = 7,
    var timeIntervalFromInstallationInDays: Long = 7,
    var connectingTimeLimitInSeconds: Int = 60)

{
    /**
     * The default Json instance leaves out any field still equal to its default value.
     */
    fun toJsonString() = Json.encodeToString(this)
}
