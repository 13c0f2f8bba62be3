/*
 * Holds rate-us prompt settings and serializes them to JSON.
 */
package com.evnelio.kmmsharedmodule.RateUs

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class RateUsJson(

    var isRateUsEnabled: Boolean = false,
    var timeIntervalFromLastErrorInDays: Long = 7,
    var timeIntervalFromInstallationInDays: Long = 7,
    var connectingTimeLimitInSeconds: Int = 60,
) {
    /**
     * Default Json skips fields left at their defaults, so an unchanged instance encodes as {}.
     */
    fun toJsonString(): String {
        return Json.encodeToString(this)
    }
}
