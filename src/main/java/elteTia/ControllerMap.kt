/*
 * Serializable record of three required strings; comment is optional and defaults to null.
 */
package elteTia

import kotlinx.serialization.Serializable

@Serializable
data class ControllerMap(
    val agile_name: String,
    val friendly_name: String,
    val group: String,
    val comment: String? = null

)
