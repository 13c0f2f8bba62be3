/*
 * Serializable question ID with its answer strings; both default to null.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class Answer(
    val questionId: String? = null,
    val answer: List<String>? = null
)
