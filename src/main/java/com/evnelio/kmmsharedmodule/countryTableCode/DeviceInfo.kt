/*
 * Carries a device's version, code, status, update time and configuration identity, and every
 * field may be null.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable

/**
 * Lets kotlinx.serialization formats encode and decode this class.
 */
@Serializable
data class DeviceInfo(
    val version: String?,
    val deviceCode: Int?,
    val status: String?,
    val lastUpdated: String?,
    val minSupportedPortiaVersion: String?,
    val configurationId: String?,
    val configurationName: String?
)
