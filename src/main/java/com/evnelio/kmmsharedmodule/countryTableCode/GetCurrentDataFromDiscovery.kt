package com.evnelio.kmmsharedmodule.countryTableCode

/**
 * The DSP versions of the inverter found on the Wi-Fi, sent with each configuration download. An
 * empty version is sent as unknown.
 */
class GetCurrentDataFromDiscovery(
    val dspVersion6: String = "",
    val dspVersion4: String = ""
)
