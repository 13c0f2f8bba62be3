/*
 * Each instance captures the cached device identity when it is built, and both fields take the
 * same DSP1 version.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import activator.connection.WifiUtils
import activator.popup.DeviceIdentity

/**
 * The DSP versions of the inverter found on the Wi-Fi, sent with each configuration download: the
 * version of the DSP1 controller in the identity the app last read from the device. An empty
 * version (no device read yet) is sent as unknown.
 */
class GetCurrentDataFromDiscovery(
    val dspVersion6: String = lastDspVersion(),
    val dspVersion4: String = lastDspVersion()
) {
    private companion object {
        /**
         * Takes the first controller whose type name ends in "_DSP1"; a missing identity,
         * controller list or match gives "".
         */
        fun lastDspVersion(): String = DeviceIdentity.cachedIdentity?.controllers
            ?.firstOrNull { it.controllerType?.name?.endsWith("_DSP1") == true }
            ?.let { WifiUtils.formatVersion(it.version) } ?: ""
    }
}
