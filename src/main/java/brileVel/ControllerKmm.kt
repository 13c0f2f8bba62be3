/*
 * Serializable record pairing a controller's type with its version; both are nullable.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class ControllerKmm(
    var type: ControllerTypeKmm?,
    var version: String?
)
