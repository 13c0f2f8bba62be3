/*
 * Holds one locale's help links for several device states, serializable with
 * kotlinx.serialization.
 */
package selreRo

import kotlinx.serialization.Serializable

@Serializable
data class EVUrlsJsonData(
    var locale: String?,
    var device_not_connected: String?,
    var dip_switch: String?,
    var during_upgrade: String?,
    var upgrade_failed: String?,

    ) {
    constructor() : this("", "", "", "", "")
}
