/*
 * Works out which devices in a downloaded devices map must be fetched, by comparing each entry
 * with the devices already decoded from disk. It hands the list of (configuration id, device)
 * pairs to onComplete. A device is listed when no file exists under its disk name, or when its
 * version or status differs from the stored copy.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import logging.AppLogger.EventLogger

internal class MissingDevicesCallback(
    private val devicesMap: DevicesMap,
    private val manager: CountryTableCodeManager,
    private val result: ArrayList<Pair<String, DeviceInfo>>,
    private val onComplete: (missingDevices: ArrayList<Pair<String, DeviceInfo>>) -> Unit
) : (HashMap<String, CountryTableDevice>) -> Unit {
    override fun invoke(devicesOnDisk: HashMap<String, CountryTableDevice>) {
        //search for missing devices.
        for ((configurationId, applicableDevices) in devicesMap.devices!!) {
            for (newDevice in applicableDevices) {
                // An empty configuration id logs an error once for each device in its list and
                // adds nothing.
                if (configurationId.isEmpty()) {
                    EventLogger.logError("Grid Code Devices", "Empty devicesMap")
                } else if (newDevice.configurationId != null) {

                    val deviceConfigurationId = newDevice.configurationId ?: continue

                    val deviceName = manager.getDeviceNameOnDisk(deviceConfigurationId, newDevice)

                    if (devicesOnDisk.containsKey(deviceName) ) {
                        val deviceOnDisk = devicesOnDisk[deviceName]
                        // a device on disk without a known version is left as it is
                        if (deviceOnDisk?.version != null && newDevice.version != null) {
                            // Status is compared ignoring case, so "Active" matches "ACTIVE". A
                            // stored version 3 against version 4 in the map adds the pair.
                            if (deviceOnDisk.version == newDevice.version!! &&
                                deviceOnDisk.status?.lowercase() == newDevice.status?.lowercase())
                            {
                                continue
                            }
                            result.add(Pair(deviceConfigurationId, newDevice))
                        }
                        continue
                    }
                    result.add(Pair(deviceConfigurationId, newDevice))
                }
            }
        }
        //report missing devices.
        onComplete(result)
    }

}
