package com.evnelio.csip

import kotlinx.serialization.Serializable

/**
 * A utility that registers inverters for CSIP: its id, its name to show, and the country it
 * serves.
 */
@Serializable
data class Utility(
    val id: String? = null,
    val name: String? = null,
    val countryCode: String? = null
)
