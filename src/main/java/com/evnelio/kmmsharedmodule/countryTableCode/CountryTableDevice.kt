/*
 * Models one configuration and its grid codes for kotlinx.serialization and supplies the shared
 * decodeOrNull helper. Both this class and DevicesMap decode through it, so bad text gives null
 * and a log line instead of an exception.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.AppLogger

/**
 * One configuration of the country table: the grid codes it offers and the devices it serves, as
 * the server sends it and as it is saved on disk.
 */
@Serializable
data class CountryTableDevice(
    val configurationId: String? = null,
    val configurationName: String? = null,
    val deviceName: String? = null,
    val version: String? = null,
    val status: String? = null,
    val devices: List<Device>? = null,
    val gridCodes: List<GridCode>? = null
) {
    /**
     * A grid code: its metadata and the data sent to the web app when it is chosen.
     */
    @Serializable
    data class GridCode(
        val metadata: DeviceMetaData? = null,
        val gridCodesData: String? = null
    )

    /**
     * The default Json skips properties still at their defaults, so unset null fields are left out
     * of the saved text.
     */
    fun toJsonString(): String = Json.encodeToString(this)

    companion object {
        /**
         * Unknown keys are ignored; text that is not a configuration gives null.
         */
        fun deserializeAndParse(data: String): CountryTableDevice? = decodeOrNull(data)
    }
}

/**
 * The server's text decoded as T, unknown keys ignored; text that is not a T gives null.
 */
internal inline fun <reified T> decodeOrNull(data: String): T? {
    return try {
        // A lenient Json is built per call. The catch covers both malformed JSON and JSON of the
        // wrong shape.
        Json { ignoreUnknownKeys = true }.decodeFromString<T>(data)
    } catch (e: Exception) {
        // Reified T supplies the type name for the log, for example "DevicesMap: decode error".
        AppLogger.EventLogger.log("${T::class.simpleName}: decode error ${e.message}")
        null
    }
}
