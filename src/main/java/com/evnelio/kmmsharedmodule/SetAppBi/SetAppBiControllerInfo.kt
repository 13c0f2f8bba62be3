/*
 * Serializable holder of a controller's type, version and serial, with the type normalized in
 * place by updateFileds.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import utils.TimeUtils
import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiControllerInfo(
    var type: String?,
    var version: String?,
    var serial: String?
) {
    constructor() : this(null, null, null)

    fun updateFileds() {
        // A null type stays null.
        this.type?.let {
            this.type = TimeUtils.clean(it).uppercase()
        }
    }
}
