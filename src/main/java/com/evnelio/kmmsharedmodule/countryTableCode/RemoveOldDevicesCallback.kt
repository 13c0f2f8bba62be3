/*
 * Deletes cached device files that the new devices map no longer lists, or whose version or status
 * no longer matches the devices map stored on disk. Membership is checked against the new map, but
 * versions come from the map read back from disk. Both lists are filled in place and then passed
 * to deleteDeviceFromDisk.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

internal class RemoveOldDevicesCallback(
    private val devicesMap: DevicesMap,
    private val manager: CountryTableCodeManager,
    private val unusedDevices: ArrayList<CountryTableDevice>,
    private val outOfDateDevices: ArrayList<CountryTableDevice>
) : (HashMap<String, CountryTableDevice>) -> Unit {
    override fun invoke(devicesOnDisk: HashMap<String, CountryTableDevice>) {
        val devices = devicesMap.devices!!
        val devicesMapFromDisk = manager.getDevicesMapFromDisk()
        // With no stored map nothing is classified, yet both deletion calls below still run with
        // the lists as given.
        if (devicesMapFromDisk != null) {
            for (deviceOnDisk in devicesOnDisk.values) {

                val configurationId = deviceOnDisk.configurationId ?: continue

                if (!devices.containsKey(configurationId)) {
                    unusedDevices.add(deviceOnDisk)
                }
                else {
                    val deviceFromMap = manager.getDeviceFromMap(configurationId,
                        devicesMapFromDisk, deviceOnDisk.status?.uppercase())
                    if (deviceFromMap?.version != null && deviceOnDisk.status != null &&
                        (deviceOnDisk.version != deviceFromMap.version ||
                        deviceOnDisk.status?.lowercase() != deviceFromMap.status?.lowercase())) {
                        outOfDateDevices.add(deviceOnDisk)
                    }
                }
            }
        }

        //remove old unused files / files with wrong version
        manager.deleteDeviceFromDisk(outOfDateDevices)
        manager.deleteDeviceFromDisk(unusedDevices)
    }

}
