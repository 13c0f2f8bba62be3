/*
 * Serializable activation data; every field is nullable and defaults to null when absent.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class Activation(
    val activationFile: String? = null,
    val hmac: String? = null,
    val configurations: List<String>? = null
)
