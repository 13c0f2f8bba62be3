/*
 * Serializable pair of optional min and max strings; missing fields decode as null.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class Versions(
    val min:String? = null,
    val max: String? = null

)
