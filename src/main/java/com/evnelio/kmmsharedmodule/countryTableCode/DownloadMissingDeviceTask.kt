/*
 * Downloads one device's data, saves it to disk through the manager, and tallies the outcome in
 * counters shared with the other tasks in the batch. numberOfTasks and numberOfDownloadedDevices
 * are shared Ref.IntRef boxes, updated only under CountryTableCodeManager's download mutex. Every
 * outcome (saved, save failed, download failed) decrements the task count, and only a successful
 * save raises the downloaded count.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.AppLogger
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class DownloadMissingDeviceTask(
    private val device: Pair<String, DeviceInfo>,
    private val manager: CountryTableCodeManager,
    private val numberOfTasks: Ref.IntRef,
    private val numberOfDownloadedDevices: Ref.IntRef,
    private val onComplete: (Int) -> Unit,
) {
    // Each finished download counts down the remaining tasks; the last one reports how many devices were saved.
    internal fun run() {
        // The status is uppercased with Locale.ROOT so the request value does not change with the
        // device's locale; a null status is passed on as null.
        SetAppAPiClient().getDevice(device.first, device.second.status?.uppercase(Locale.ROOT),
            { countryTableDevice ->
                manager.saveDeviceToDisk(countryTableDevice) { isSuccess ->
                    if (isSuccess) {
                        AppLogger.log("CountryTableCodeManager: download and save devices ${countryTableDevice?.configurationName}")
                        GlobalScope.launch(Dispatchers.IO) {
                            // Each callback updates the counters from its own IO coroutine, so
                            // without this lock concurrent decrements could be lost and onComplete
                            // might never fire or fire twice.
                            CountryTableCodeManager.MutexManager.mutexForDownloadFiles.withLock {
                                numberOfTasks.element--
                                val numberOfDownloadedDevicesAtCurrentThread = ++(numberOfDownloadedDevices.element)
                                if (numberOfTasks.element == 0) {
                                    onComplete(numberOfDownloadedDevicesAtCurrentThread)
                                }
                            }
                        }
                    } else {
                        AppLogger.log("CountryTableCodeManager: download device failed , fileName: ${countryTableDevice?.configurationName}, error: save file failed")
                        GlobalScope.launch(Dispatchers.IO) {
                            CountryTableCodeManager.MutexManager.mutexForDownloadFiles.withLock {
                                // A failed save still counts the task as finished but does not
                                // count a downloaded device.
                                if (--numberOfTasks.element == 0) {
                                    onComplete(numberOfDownloadedDevices.element)
                                }
                            }
                        }
                    }
                }
            },
            { error ->
                AppLogger.log("CountryTableCodeManager: download device failed , fileName: ${device.first} , error: $error")
                // A download error uses the same countdown, so onComplete is still reached when
                // some devices fail.
                GlobalScope.launch(Dispatchers.IO) {
                    CountryTableCodeManager.MutexManager.mutexForDownloadFiles.withLock {
                        if (--numberOfTasks.element == 0) {
                            onComplete(numberOfDownloadedDevices.element)
                        }
                    }
                }
            })
    }
}
