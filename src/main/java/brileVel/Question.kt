/*
 * Serializable question record with mutable fields; every field is nullable and defaults to null.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class Question(
    var questionId: String? = null,
    var type: String? = null,
    var defaultSelection: List<String>? = null,
    var options: List<String>? = null,
)
