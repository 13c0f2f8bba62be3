/*
 * Handles a failed sync: it logs the error, then reports no error if the devices map already on
 * disk is still valid, or OutOfDateMapFile if it is not. The interface is notified before
 * onFinish, and either may be null.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager.CountryTableCodeManagerInterface
import logging.AppLogger.EventLogger

internal class SyncFailureCallback(
    private val countryTableCodeManagerInterface: CountryTableCodeManagerInterface?,
    private val onFinish: ((error: SyncErrors?) -> Unit)?
) : (String?) -> Unit {
    override fun invoke(error: String?) {
        EventLogger.log("CountryTableCodeManager: sync failed $error")
        if (CountryTableCodeManager.isDevicesMapOnDiskValid()) {
            countryTableCodeManagerInterface?.onComplete(null)
            onFinish?.invoke(null)
        } else {
            countryTableCodeManagerInterface?.onComplete(SyncErrors.OutOfDateMapFile)
            onFinish?.invoke(SyncErrors.OutOfDateMapFile)
        }
    }
}
