/*
 * Handles a finished sync request. A non-null map goes to updateDevices, which takes over
 * reporting the outcome through the interface and onFinish. A null map falls back to the same
 * check of the stored map that the failure path uses.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager.CountryTableCodeManagerInterface
import logging.AppLogger.EventLogger

internal class SyncSuccessCallback(
    private val manager: CountryTableCodeManager,
    private val countryTableCodeManagerInterface: CountryTableCodeManagerInterface?,
    private val onFinish: ((error: SyncErrors?) -> Unit)?
) : (DevicesMap?) -> Unit? {
    override fun invoke(devicesMap: DevicesMap?): Unit? {
        EventLogger.log("CountryTableCodeManager: devicesMap${devicesMap?.toJsonString()}")

        return devicesMap?.let {
            manager.updateDevices(it, countryTableCodeManagerInterface, onFinish)
            EventLogger.log("CountryTableCodeManager: async succeeded " +
                CountryTableCodeManager.devicesMapFromDiskSavedDate);

        } ?: run {
            // With no new map, the outcome depends only on whether the map stored on disk is still
            // valid.
            if (CountryTableCodeManager.isDevicesMapOnDiskValid()) {
                countryTableCodeManagerInterface?.onComplete(null)
                onFinish?.invoke(null)
            }
            else {
                countryTableCodeManagerInterface?.onComplete(SyncErrors.OutOfDateMapFile)
                onFinish?.invoke(SyncErrors.OutOfDateMapFile)
            }
        }
    }

}
