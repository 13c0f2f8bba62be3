package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable

/**
 * Every field is non-null with no default, so input lacking any key fails to deserialize.
 */
@Serializable
data class Device(
    val name: String,                 // display device's name
    val deviceId: String,             // device's Id
    val deviceCode: Int,              // device's Code
    val minSupportedDeviceVersion: String
)
