/*
 * Reads each cached device file from a storage listing, decodes it into a CountryTableDevice and
 * passes the collected map, keyed by file name, to the devicesMap callback. Files that cannot be
 * decoded are deleted so they can be fetched again. The callback fires once, after the whole list,
 * even when nothing was decoded.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.AppLogger.EventLogger
import storage.FileStorage
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class DevicesFromDiskCallback(
    private val manager: CountryTableCodeManager,
    private val devicesMap: (result: HashMap<String, CountryTableDevice>) -> Unit,
    private val result: HashMap<String, CountryTableDevice>
) : (ArrayList<String>) -> Unit {
    override fun invoke(files: ArrayList<String>) {
        for (file in files) {
            // The map file sits in the same folder but is not a device, so it is skipped.
            if (file == manager.devicesMapFileName) {
                continue
            }

            EventLogger.log("CountryTableCodeManager: getDevicesFromDisk: $file")
            val nameComponents = file.split('-')

            // A name must split into exactly three parts: "A-12-x" gives name A, serial 12 and
            // mppt X, while "A-1-2-x" is ignored.
            if (nameComponents.size != 3) {
                continue
            }
            val deviceName = nameComponents[0]
            val deviceSerial = nameComponents[1]
            val mppt = nameComponents[2].uppercase()

            val deviceJson = FileStorage.readDevice(manager.folderName, deviceName, deviceSerial, mppt)

            // A file that reads back as null is skipped without a log entry or a deletion.
            if (deviceJson != null) {
                try {
                    val decodedDevice = Json { ignoreUnknownKeys = true }.
                    decodeFromString<CountryTableDevice>(deviceJson)
                    result[file] = decodedDevice
                } catch (exception: Exception) {
                    // an unreadable file is removed so it gets downloaded again
                    try {
                        FileStorage.removeDevice(manager.folderName, deviceName, deviceSerial, mppt)
                    } catch (exception: Exception) {
                        EventLogger.logError("getDevicesFromDisk removeFile Exception", exception.message)
                    }
                    EventLogger.logError("getDevicesFromDisk exceprtion", exception.message)
                }
            }
        }
        devicesMap(result)
    }

}
