/*
 * Holds one battery's description, serializable as JSON; updateFileds replaces a non-null
 * manufacturer with the uppercased result of TimeUtils.normalize.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import utils.TimeUtils
import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiBattery(
    var manufacturer: String?,
    var hwid: String?,
    var version: String?,
    var serial: String?
) {

    constructor() : this(null, null, null, null)

    fun updateFileds(){
        manufacturer?.let {
            manufacturer = TimeUtils.normalize(it).uppercase()
        }
    }
}
