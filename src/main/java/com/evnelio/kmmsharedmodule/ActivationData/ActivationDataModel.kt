/*
 * A serializable activation record with sn, pn, activationFile and hmac, each empty by default.
 */
package com.evnelio.kmmsharedmodule.ActivationData

import kotlinx.serialization.Serializable

@Serializable
data class ActivationDataModel(var sn: String = "", var pn: String = "", var activationFile: String = "", var hmac: String = "") {
    /**
     * True only when all four fields are non-empty.
     */
    fun isValid(): Boolean {
        return (sn.isNotEmpty() && pn.isNotEmpty() && activationFile.isNotEmpty() && hmac.isNotEmpty())
    }
}
