/*
 * Serializable device identity: serial number, activation flag defaulting to true, and its
 * controllers.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class DeviceIdentityKmm(
    var sn: String?,
    var isActivate: Boolean = true,
    var controllers: List<ControllerKmm>
)
