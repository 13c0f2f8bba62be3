/*
 * Reports the outcome of saving the new devices map. Success logs a sync-success event and reports
 * no error. Failure logs a sync-failed event tagged OutOfDateMapFile and reports that error.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager.CountryTableCodeManagerInterface
import logging.AppLogger.EventLogger
import logging.LogParam

internal class UpdateResultCallback(
    private val countryTableCodeManagerInterface: CountryTableCodeManagerInterface?,
    private val onFinish: ((error: SyncErrors?) -> Unit)?
) : (downloadSuccess: Boolean) -> Unit {
    override fun invoke(downloadSuccess: Boolean) {
        if (downloadSuccess) {
            EventLogger.logEvent("Grid_Code_Sync_Success", null)

            countryTableCodeManagerInterface?.onComplete(null)
            onFinish?.invoke(null)
        } else {
            val failedParam = LogParam()
            failedParam.key = "error_type"
            failedParam.value = SyncErrors.OutOfDateMapFile.name

            val failedParams = arrayListOf(failedParam)
            EventLogger.logEvent("Grid_Code_Sync_Failed", failedParams)

            EventLogger.log("CountryTableCodeManager: failed to save new map ")
            // In both branches the interface is told before onFinish, and a null listener is
            // simply skipped.
            countryTableCodeManagerInterface?.onComplete(SyncErrors.OutOfDateMapFile)
            onFinish?.invoke(SyncErrors.OutOfDateMapFile)
        }
    }

}
