/*
 * A device-name map for the country table, encoded with the default Json and decoded through
 * decodeOrNull.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The server's list of country-table configurations: each device name with the versions and
 * statuses it is published in.
 */
@Serializable
data class DevicesMap(
    val devices: HashMap<String, ArrayList<DeviceInfo>>? = null
) {
    /**
     * Default values are omitted, so a map left null encodes as "{}" and decodes back to null.
     */
    fun toJsonString(): String = Json.encodeToString(this)

    companion object {
        /**
         * Unknown keys are ignored; text that is not a devices map gives null.
         */
        fun deserializeAndParse(data: String): DevicesMap? = decodeOrNull(data)
    }
}
