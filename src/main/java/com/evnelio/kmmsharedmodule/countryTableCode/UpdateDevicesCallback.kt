/*
 * Runs after downloads of the missing devices have been attempted and decides how the sync ends.
 * When the count passed in equals the size of the missing list, old device files are removed and
 * the new map is saved, with UpdateResultCallback reporting the outcome. Otherwise a MissingFiles
 * failure event is logged and reported.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager.CountryTableCodeManagerInterface
import logging.AppLogger.EventLogger
import logging.LogParam

internal class UpdateDevicesCallback(
    private val missingDevice: ArrayList<Pair<String, DeviceInfo>>,
    private val manager: CountryTableCodeManager,
    private val devicesMap: DevicesMap,
    private val countryTableCodeManagerInterface: CountryTableCodeManagerInterface?,
    private val onFinish: ((error: SyncErrors?) -> Unit)?
) : (numOfAttemptsToUpdate: Int) -> Unit {
    override fun invoke(numOfAttemptsToUpdate: Int) {
        EventLogger.log("CountryTableCodeManager: " +
                    " download $numOfAttemptsToUpdate" +
                    " of ${missingDevice.size} ")

        // Example: 3 missing devices with a count of 2 take the failure branch, while an empty
        // list with a count of 0 goes on to save the map.
        if (numOfAttemptsToUpdate == missingDevice.size) {
            manager.removeOldDevices(devicesMap)
            manager.saveNewMap(
                devicesMap,
                UpdateResultCallback(countryTableCodeManagerInterface, onFinish)
            )
        } else {
            EventLogger.log("CountryTableCodeManager: failed to download all missing files")
            val failedParam = LogParam()
            failedParam.key = "error_type"
            failedParam.value = SyncErrors.MissingFiles.name

            val failedParams = arrayListOf(failedParam)
            EventLogger.logEvent("Grid_Code_Sync_Failed", failedParams)
            countryTableCodeManagerInterface?.onComplete(SyncErrors.MissingFiles)
            onFinish?.invoke(SyncErrors.MissingFiles)
        }
    }

}
