/*
 * Serializable record pairing a question id with an expected selection; both default to null.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class ExpectedAnswer(
    val questionId: String? = null,
    val expected: Selection? = null
)
