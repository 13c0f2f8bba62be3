/*
 * Serializable record of a device's grid entry: grid identity, DSP version bounds, zone and ISO.
 * The no-argument constructor gives an all-null instance, and isEqual is a narrower match than
 * data-class equality.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.Serializable

@Serializable
data class DeviceMetaData(
    var gridName: String?,
    var gridIndex: Int?,
    var gridCodeVersion: String?,
    var name: String?,
    var gridType: String?,
    var uuid: String?,
    var translationKey: String?,
    var gridId: String?,
    var minDspVersion: String?,
    var maxDspVersion: String?,
    val zone: String?,
    val iso: String?
    ) {
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null)

    fun isEqual(deviceMetaData: DeviceMetaData): Boolean {
        // Compares only gridName, uuid, gridIndex and name, case-sensitively; two nulls count as
        // equal.
        return deviceMetaData.gridName.equals(gridName, false) &&
                deviceMetaData.uuid.equals(uuid, false) &&
                deviceMetaData.gridIndex == gridIndex &&
                deviceMetaData.name.equals(name)
    }
}
