package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable

/**
 * The cloud's answer whether the virtual charger is on for a serial number or for the user.
 */
@Serializable
data class VirtualChargerFeatureFlagModel(
    var enabled: Boolean? = null
)
